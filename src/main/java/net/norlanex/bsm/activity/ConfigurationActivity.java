/*
 * Settings screen. It shows links to vehicles, personal data, password change, conditions and
 * licenses, plus a keep-session checkbox and spinners for alert lead time and language; these
 * controls write straight into SessionManager. init wires everything from onCreate, then fills the
 * spinners and sets their current selection. Logout is asynchronous: reqLogout asks
 * AuthorizationService to close the session, and the receiver registered in onResume calls
 * doLogout on either the ok or the error broadcast. doLogout clears session state and reopens
 * LoginActivity in a fresh task. The vehicles, personal data, password and conditions links need
 * connectivity and otherwise show the BSMErrorCodes 2002 description.
 */
package net.norlanex.bsm.activity;

import app.common.ReceiverHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.common.AnalyticsHelper;
import app.common.AppLogger;
import app.common.ConnectivityHelper;
import app.common.DialogHelper;
import app.ui.base.BaseActivity;

import cat.bcn.areadum.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.android.web.FullScreenWebViewActivity;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.domain.FrontController;
import net.norlanex.bsm.common.FirebaseNotificationHelper;
import net.norlanex.bsm.common.LanguageHelper;
import net.norlanex.bsm.dao.BSMErrorCodes;
import net.norlanex.bsm.service.AuthorizationService;

public class ConfigurationActivity extends BaseActivity {

	private static final String TAG = ConfigurationActivity.class.getCanonicalName();

	private TextView txtVehicles;
	private TextView txtChangePassword;
	private TextView txtPersonalData;
	private TextView txtConditions;
	private TextView mLicensesView;
	private CheckBox chkKeepSession;
	private Spinner spnAlert;
	private Spinner spnLanguage;
	private Context mContext;
	private BroadcastReceiver receiver;
	/**
	 * Maps alert keys to spinner labels. Insertion order keeps the labels in the same order as
	 * alertValuesMapKeys, so spinner position i corresponds to key alertValuesMapKeys.get(i).
	 */
	private LinkedHashMap<Integer, String> alertValuesMap = new LinkedHashMap<Integer, String>();
	private List<Integer> alertValuesMapKeys = new ArrayList<Integer>();
	private IntentFilter filter = new IntentFilter();

	/**
	 * True while a close-session request is pending; it blocks a second logout request until
	 * doLogout resets it.
	 */
	private boolean isRunning = false;

	/**
	 * Static flag set to true when the language changes; nothing in this class clears it.
	 */
	public static boolean changeLocale = false;

	private void init() {

		initializeToolbar();
		enableUp(true);
		setTitle(R.string.configuration_caption);
		
		mContext = this;

		txtChangePassword = (TextView) findViewById(R.id.txtChangePassword);
		// Each link gets a listener only if the layout contains its view.
		if (txtChangePassword != null) {
			txtChangePassword.setOnClickListener(txtChangePasswordOnClickListener);
		}

		txtVehicles = (TextView) findViewById(R.id.txtVehicles);
		if (txtVehicles != null) {
			txtVehicles.setOnClickListener(txtVehiclesOnClickListener);
		}

		txtPersonalData = (TextView) findViewById(R.id.txtPersonalData);
		if (txtPersonalData != null) {
			txtPersonalData.setOnClickListener(txtPersonalDataOnClickListener);
		}

		txtConditions = (TextView) findViewById(R.id.txtConditions);
		if (txtConditions != null) {
			txtConditions.setOnClickListener(txtConditionsOnClickListener);
		}
		
		chkKeepSession = (CheckBox) findViewById(R.id.chkKeepSession);

		TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
		String appVersion = ParkingApplication.getVersionName();

		// The version text is replaced only when a non-empty version name exists.
		if (txtVersion != null && appVersion != null && appVersion.length() > 0) {
			txtVersion.setText(appVersion);
		}

		// The stored value is applied before the listener is attached, so this initial setChecked
		// does not write the same value back.
		chkKeepSession.setChecked(SessionManager.isKeepSession());

		chkKeepSession.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SessionManager.setKeepSession(isChecked);
			}
		});

		mLicensesView = (TextView) findViewById(R.id.txtLicense);
		if (mLicensesView != null) {
			mLicensesView.setOnClickListener(licensesOnClickListener);
		}

		// The alert options are built, then the language options, then the logout receiver and
		// filter. All of this must happen before onResume registers the receiver.
		configureAlertOptions();
		configureLanguageOptions();
		initListeners();

		showLoadingActivityData(false);
	}

	OnClickListener licensesOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Opens the bundled license page in the full-screen web view, with the licenses
			// caption passed as the title extra.
			Intent next = new Intent(mContext, FullScreenWebViewActivity.class);
			next.putExtra("net.norlanex.urltoload", "file:///android_asset/license.html");
			next.putExtra("net.norlanex.webview.title", getResources().getString(R.string.configuration_licenses));
			startActivity(next);
		}
	};

	/**
	 * Builds the parallel key and label lists with keys 0, 5, 10 and 15. Keys 0 and 15 are added
	 * only when their label string is non-null. The spinner is then set to the stored alert; for
	 * example, a stored 10 gives position 2.
	 */
	private void configureAlertOptions() {

		Resources resources = getResources();

		if (resources != null) {

			String noAlert = resources.getString(R.string.noTime);
			if (noAlert != null) {
				alertValuesMapKeys.add(Integer.valueOf(0));
				alertValuesMap.put(Integer.valueOf(0), noAlert);
			}
			alertValuesMapKeys.add(Integer.valueOf(5));
			alertValuesMap.put(Integer.valueOf(5), getString(R.string.fiveMin));

			alertValuesMapKeys.add(Integer.valueOf(10));
			alertValuesMap.put(Integer.valueOf(10), getString(R.string.tenMin));

			String tenteenMinutes = resources.getString(R.string.fifteenMin);
			if (tenteenMinutes != null) {
				alertValuesMapKeys.add(Integer.valueOf(15));
				alertValuesMap.put(Integer.valueOf(15), tenteenMinutes);
			}

			spnAlert = (Spinner) findViewById(R.id.spnAlert);
			// toArray with a String[] argument yields a String[], which the adapter takes as its
			// labels.
			Object[] alertValues = alertValuesMap.values().toArray(new String[0]);

			if (spnAlert != null && alertValues instanceof String[]) {

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(ConfigurationActivity.this,
						android.R.layout.simple_spinner_item, (String[]) alertValues);

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spnAlert.setAdapter(adapter);
			}
			// An alert not found in the keys falls back to position 0, the first entry.
			int position = getPositionInList(SessionManager.getAlert(), alertValuesMapKeys);

			spnAlert.setSelection(position);

			// Setting the selection leads to a later selection event. Attaching the listener in a
			// posted runnable keeps that initial event from saving the alert and calling
			// alerChanged again.
			spnAlert.setOnItemSelectedListener(null);
			spnAlert.post(new Runnable() { // delay setting the selection listener
				public void run() {
					spnAlert.setOnItemSelectedListener(spnAlertOnItemSelectedListener);
				}
			});
		}
	}

	/**
	 * Here the listener is attached at once, so the initial selection event does reach it. Because
	 * the locale equals the stored one, the listener only re-saves it and resubscribes, and no
	 * restart happens.
	 */
	private void configureLanguageOptions() {

		spnLanguage = (Spinner) findViewById(R.id.spnLanguage);
		List<String> languages = LanguageHelper.getLanguageList(this);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				languages);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnLanguage.setAdapter(adapter);
		int position = LanguageHelper.getLocalePosition(SessionManager.getLocale());
		spnLanguage.setSelection(position);

		spnLanguage.setOnItemSelectedListener(spnLanguageOnItemSelectedListener);
	}

	/**
	 * Linear search comparing the long value with each int key. For example, with keys 0, 5, 10
	 * and 15, the value 15 returns 3, and 7 returns 0.
	 */
	private int getPositionInList(long value, List<Integer> al) {
		// Returns position of long in array to see which position must be
		// selected in spinner

		for (int i = 0; i < al.size(); i++) {
			if (value == al.get(i).intValue()) {
				return i;
			}
		}
		return 0;
	}

	OnItemSelectedListener spnLanguageOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// The old locale is read before setLocale overwrites it, so the comparison below can
			// detect a real change.
			String oldLocale = SessionManager.getLocale();
			String selectedLocale = LanguageHelper.getSelectedLocale(position);

			SessionManager.setLocale(selectedLocale);
			// The topic subscription runs on every selection, including the initial event with an
			// unchanged locale.
			FirebaseNotificationHelper.subscribeToLanguage(selectedLocale.toUpperCase());
			
			// Without this equality check, the initial selection event would restart the activity
			// again on every creation.
			if (!selectedLocale.equals(oldLocale)) {
				ConfigurationActivity.changeLocale = true;
				Resources res = getResources();
				// Update the locale in the application
				DisplayMetrics dm = res.getDisplayMetrics();
				android.content.res.Configuration conf = res.getConfiguration();
				// Updates the resources configuration in place; restartActivity then re-creates
				// the screen so its texts reload in the new language.
				conf.locale = new Locale(selectedLocale);
				res.updateConfiguration(conf, dm);

				FrontController.getInstance().getNotificationBO().updateLocale(selectedLocale);
				restartActivity();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// empty
		};
	};

	OnItemSelectedListener spnAlertOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// The position indexes alertValuesMapKeys, whose order matches the adapter labels
			// built in configureAlertOptions.
			int key = ((Integer) alertValuesMapKeys.get(position)).intValue();
			SessionManager.setAlert(key);

			ParkingApplication mainApp = (ParkingApplication) getApplication();

			if (mainApp != null) {
				// Passes the new alert key to the application object as well, if one is available.
				mainApp.alerChanged(key);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// empty
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration_screen);
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();

		AnalyticsHelper.trackScreen(ConfigurationActivity.this, AnalyticsScreen.VIEW_CONFIGURATION);
	}

	@Override
	protected void onResume() {
		// Paired with the unregister in onPause, so logout results are received only while the
		// screen is in the foreground.
		ReceiverHelper.registerNotExported(this, receiver, filter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_config_context, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.menu_logout:

			// While a close request is pending, further logout taps are ignored but still reported
			// as handled.
			if (!isRunning) {
				reqLogout();
			}
			return true;
		case R.id.menu_help:
			if (!ConnectivityHelper.isConnected()) {

				DialogHelper.showInfoDialog("", BSMErrorCodes.fromInt(2002).getDescription(),
						ConfigurationActivity.this);
			} else {

				// The FAQ address defaults to a string resource and is replaced by a non-empty
				// urlComoFunciona. It opens only when it is an http or https URL; otherwise the
				// tap does nothing.
				String link_faq = getResources().getString(R.string.info_faq_link);
				String urlComoFunciona = ParkingApplication.getUrlInfo().getUrlComoFunciona();
				if (urlComoFunciona != null && urlComoFunciona.length() > 0) {
					link_faq = urlComoFunciona;
				}
				if (link_faq != null
						&& (URLUtil.isHttpsUrl(link_faq) || URLUtil.isHttpUrl(link_faq))) {
					
					Intent next = new Intent(ConfigurationActivity.this, FullScreenWebViewActivity.class);
					next.putExtra("net.norlanex.urltoload", link_faq);
					
					String title = getResources().getString(R.string.notifications_help);									
					if (title != null)
						next.putExtra("net.norlanex.webview.title", title);
					
					startActivity(next);
				}
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Sends the close request only when a session with a mobile context exists. Otherwise nothing
	 * happens and no loading state is shown.
	 */
	private void reqLogout() {
		final AuthorizationService mAuthService = new AuthorizationService();

		if ((SessionManager.getSessionData() != null) && (SessionManager.getSessionData().getMobileContext() != null)) {

			isRunning = true;
			showLoadingActivityData(true);
			mAuthService.closeSession(SessionManager.getSessionData().getMobileContext());
		}
	}

	/**
	 * Both broadcast outcomes end in the same local logout: the flag and loading state are reset,
	 * ticket and session data are cleared, and the background services are stopped.
	 */
	private void doLogout(boolean error) {
		isRunning = false;
		showLoadingActivityData(false);

		SessionManager.clearTicketData();
		SessionManager.clearSessionData();

		ParkingApplication mainApp = (ParkingApplication) getApplication();
		mainApp.stopParkingChrono();
		ParkingApplication.stopPredictIOService();		

		Intent next = new Intent(ConfigurationActivity.this, LoginActivity.class);
		// These flags start LoginActivity in a fresh task and clear the existing one, so Back
		// cannot return to the signed-in screens.
		next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(next);
		finish();
	}

	private void initListeners() {
		filter.addAction("net.norlanex.closesession.status.error");
		filter.addAction("net.norlanex.closesession.status.ok");

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("net.norlanex.closesession.status.error")) {
					AppLogger.logDebug(TAG, "onReceive: LOGOUT_STATUS_ERROR");

					doLogout(true);

				} else if (intent.getAction().equals("net.norlanex.closesession.status.ok")) {
					AppLogger.logDebug(TAG, "onReceive: LOGOUT_STATUS_OK");

					doLogout(false);
				}
			}
		};
	}

	/**
	 * Re-creates the screen from its own launching intent, so the layout is rebuilt under the
	 * updated locale.
	 */
	private void restartActivity() {
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	OnClickListener txtVehiclesOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!ConnectivityHelper.isConnected()) {

				DialogHelper.showInfoDialog(
						"", 
						BSMErrorCodes.fromInt(2002).getDescription(),
						ConfigurationActivity.this);
			} else {
				Intent next = new Intent(ConfigurationActivity.this, VehiclesActivity.class);
				startActivity(next);
			}
		}
	};

	OnClickListener txtPersonalDataOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!ConnectivityHelper.isConnected()) {

				DialogHelper.showInfoDialog(
						"", 
						BSMErrorCodes.fromInt(2002).getDescription(),
						ConfigurationActivity.this);
			} else {
				Intent next = new Intent(ConfigurationActivity.this, PersonalDataActivity.class);
				// NO_HISTORY keeps the personal data screen out of the back stack once the user
				// leaves it.
				next.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

				startActivity(next);
			}
		}
	};

	OnClickListener txtChangePasswordOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!ConnectivityHelper.isConnected()) {

				DialogHelper.showInfoDialog(
						"", 
						BSMErrorCodes.fromInt(2002).getDescription(),
						ConfigurationActivity.this);
			} else {
				launchPasswordForm();				
			}
		}
	};

	OnClickListener txtConditionsOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!ConnectivityHelper.isConnected()) {

				DialogHelper.showInfoDialog(
						"", 
						BSMErrorCodes.fromInt(2002).getDescription(),
						ConfigurationActivity.this);
			} else {
				launchConditionsPage();				
			}
		}
	};

	private void launchConditionsPage() {
		Intent next = new Intent(ConfigurationActivity.this, ViewPrivacyPoliciesActivity.class);
		startActivity(next);
	}

	private void launchPasswordForm() {
		Intent next = new Intent(ConfigurationActivity.this, ChangePasswordActivity.class);
		startActivity(next);
	}

}
