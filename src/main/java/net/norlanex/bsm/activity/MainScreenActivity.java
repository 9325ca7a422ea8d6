/*
 * Hosts the main three-tab screen (current parking, ticket history, information) and routes its
 * menu and fragment callbacks to other screens. Tabs are built first and a pager adapter then
 * creates one fragment per position; a tab listener and a pager listener keep the two in step. A
 * broadcast receiver, registered only between onResume and onPause, turns session-close results
 * into a logout and parking chrono events into dialogs. On each resume it checks the locale,
 * session validity and location permission, requests remote configuration, and may show the rating
 * prompt.
 */
package net.norlanex.bsm.activity;

import app.common.ReceiverHelper;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import rating.prompt.dialog.RatingDialog;

import cat.bcn.areadum.R;

import app.ui.base.BaseActivity;
import app.common.DialogHelper;
import app.common.AppLogger;
import app.common.AnalyticsHelper;
import app.common.ConnectivityHelper;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.android.web.FullScreenWebViewActivity;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.helper.PermissionHelper;
import net.norlanex.bsm.apparkbcncore.model.Settings;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.bo.ParkingTickets;
import net.norlanex.bsm.bo.SessionData;
import net.norlanex.bsm.bo.Vehicle;
import net.norlanex.bsm.bo.ZoneType;
import net.norlanex.bsm.common.FirebaseNotificationHelper;
import net.norlanex.bsm.dao.BSMErrorCodes;
import net.norlanex.bsm.listener.CallbackShowTicketDetail;
import net.norlanex.bsm.service.AuthorizationService;
import net.norlanex.bsm.service.ConfigurationService;


/**
 *  Main screen activity class
 */


public class MainScreenActivity extends BaseActivity implements ActualParkingFragment.ParkingCallbacks, CallbackShowTicketDetail {

	/**
	 * Fine and coarse location are checked and requested as one group by
	 * requestInitialPermissions.
	 */
	protected static final String[] PERMISSIONS_LOCATION = {
			 Manifest.permission.ACCESS_FINE_LOCATION
			,Manifest.permission.ACCESS_COARSE_LOCATION
	};
	private static final String TAG = LogHelper.makeLogTag(MainScreenActivity.class);
	/**
	 * Only request code used here; onRequestPermissionsResult does not check it and reacts to any
	 * result.
	 */
	private static final int PERMISSIONS_CODE_LOCATION = 0;
	/**
	 * These tab ids are set as tab tags and also used as fragment tags in the fragment lookups
	 * further down.
	 */
	private static final String TAB_ACTUAL_PARKING_ID = "ActualParking";
	private static final String TAB_ARCHIVED_TICKETS_ID = "ArchivedTickets";
	private static final String TAB_NOTIFICATIONS_ID = "Notifications";
	private static final String TAB_SELECTED_KEY = "tabSelected";
	/**
	 * Read and reset in onResume: when true, the screen is relaunched once and the flag is cleared
	 * first so the new instance does not relaunch again.
	 */
	public static boolean refreshClock = false;
	/**
	 * Only doLogout writes this, setting it true and back to false within the same call.
	 */
	public static boolean isLogout = false;
	/**
	 * Locale captured in init; onResume compares it with the session locale to detect a language
	 * change.
	 */
	private String mLocale;
	private TabLayout mTabLayout;
	private ViewPager mPager;

	/**
	 * These positions must match the order of the addTab calls in initTabs, the adapter's cases
	 * and trackTabPageView; reordering one without the others mismatches titles, fragments and
	 * analytics.
	 */
	private final int TAB_POSITION_ACTUAL_PARKING = 0;
	private final int TAB_POSITION_ARCHIEVED_TICKETS = 1;
	private final int TAB_POSITION_INFORMATION = 2;
	
	/**
	 * True from the start of a logout request until enableScreenOptions or doLogout runs; while
	 * true, the logout menu item does nothing.
	 */
	private boolean isRunning = false;
	/**
	 * Actions are added in initListeners; the same filter is registered in every onResume.
	 */
	private IntentFilter filter = new IntentFilter();
	private BroadcastReceiver receiver;

	/**
	 * Each flag blocks a second copy of its dialog and is cleared by that dialog's dismiss
	 * listener.
	 */
	private boolean isPauseStartedAlertShowing = false;
	private boolean isPauseEndedAlertShowing = false;

	// Reopens the main screen and closes the dialog
	DialogInterface.OnClickListener okPreStartError = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(MainScreenActivity.this, MainScreenActivity.class);
			startActivity(intent);
			dialog.dismiss();
		}
	};
	
	// Activity lifecycle

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init looks up the tab and pager views, and initListeners
		// must follow init because it uses both.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_screen);

		init(savedInstanceState);

		initListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)	{
		getMenuInflater().inflate(R.menu.activity_main_context, menu);
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // New extras are merged into the stored intent instead of replacing it, so getIntent keeps
        // older extras; keys in the new intent overwrite keys of the same name.
        Intent storedIntent = getIntent();

        if ((intent != null) && (storedIntent != null)) {
            storedIntent.putExtras(intent);
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case R.id.areadumAddVehicle:
				addVehicleAction();
				return true;

			case R.id.areadumFindVehicleLocation:
                showParkingLocation();
                return true;

			case R.id.menu_help:

				// Help needs a network; offline, the description of error code 2002 is shown in a
				// dialog.
				if(ConnectivityHelper.isNetworkAvailable()) {
					String url = getResources().getString(R.string.info_faq_link);
					// A non-empty URL from the application info replaces the bundled default link.
					String infoUrl = ParkingApplication.getUrlInfo().getUrlComoFunciona();
					if (infoUrl != null && infoUrl.length() > 0) {
						url = infoUrl;
					}

					// Only http or https URLs open the web view; any other value is ignored
					// without feedback.
					if (url != null && (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url))) {
						Intent urlIntent = new Intent(this, FullScreenWebViewActivity.class);
						urlIntent.putExtra("net.norlanex.urltoload", url);
						String urlTitle = getResources().getString(R.string.notifications_help);
						if (urlTitle != null) {
							urlIntent.putExtra("net.norlanex.webview.title", urlTitle);
						}
						startActivity(urlIntent);
					}
				}else{
					DialogHelper.showInfoDialog("", BSMErrorCodes.fromInt(2002).getDescription(),this);
				}
				return true;

			case R.id.menu_settings:
				Intent intentSettings = new Intent(this, ConfigurationActivity.class);
				startActivity(intentSettings);
				return true;

			case R.id.menu_logout:
				// Logout is asynchronous: the screen is disabled and the result comes back as a
				// close-session broadcast, which the receiver turns into doLogout. With no session
				// data or mobile context nothing happens and the screen stays enabled.
				if (!isRunning) {
					AuthorizationService AS = new AuthorizationService();
					if (SessionManager.getSessionData() != null && SessionManager.getSessionData().getMobileContext() != null) {
						disableScreenOptions();
						AS.closeSession(SessionManager.getSessionData().getMobileContext());
					}
				}
				return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTicketSelected(ParkingTickets parkingTickets, int position) {
		Intent intent = new Intent(this, TicketDetailActivity.class);
		intent.putExtra("ParkingTickets", parkingTickets);
		intent.putExtra("actualPosition", position);
		startActivity(intent);
	}

	@Override
	public void onStartParkingClicked(Vehicle vehicle, ZoneType zone) {
		doStartParking(vehicle, zone);
	}

	@Override
	public void onSiuMapsClicked(Vehicle vehicle, ZoneType zone) {
		doShowSiuMaps(vehicle, zone);
	}

	@Override
	public void onParkingStopped(final ParkingTicket ticket) {
		showTicketDetail(ticket);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each time the screen becomes visible, the selected tab is logged as a screen view.
		trackTabPageView(mTabLayout.getSelectedTabPosition());

		// The rating prompt is deferred while a permission request is in progress;
		// onRequestPermissionsResult shows it afterwards.
		if (!requestInitialPermissions()) {
			if (!SessionManager.getSessionData().isRatingChecked()) {
				askForRating();
			}
		}
	}
	
	@Override
	protected void onPause() {
		// Unregistered before super.onPause, pairing with the registerReceiver call in onResume.
		unregisterReceiver(receiver);
		// With a parking running, a foreground service takes over while this screen is hidden;
		// onResume stops it again.
		if (SessionManager.getSessionData().isActiveParking()){
			ParkingApplication.startForegroundService();
		}
		((ParkingApplication)getApplication()).stopParkingChrono();
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// askForRating sets the checked flag, so this path prompts at most once per session data.
		if (!SessionManager.getSessionData().isRatingChecked()) {
			askForRating();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// A locale change since init relaunches the activity so the new language's strings are
		// loaded.
		if (!mLocale.equals(SessionManager.getLocale())) {
			restartActivity();
		}
		
		ReceiverHelper.registerNotExported(this, receiver, filter);

		if (refreshClock) {
			refreshClock = false;

			// Force activity recreation
			startActivity(new Intent(this, MainScreenActivity.class));
			finish();
		}
		// Undoes the foreground service that onPause may have started.
		ParkingApplication.stopForegroundService();
		supportInvalidateOptionsMenu();
		
		// Invalid session data ends the screen: the login topic subscription is dropped and the
		// login screen replaces the task.
		if (!SessionManager.isValidSessionData()) {
			FirebaseNotificationHelper.unsubscribeFromTopic("loginstarted");
			navigateToLogin();
		}

		requestConfiguration();

		// As in onStart, the rating-checked flag is checked before prompting.
		if (!requestInitialPermissions()) {
			if (!SessionManager.getSessionData().isRatingChecked()) {
				askForRating();
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored by initTabs on recreation.
		outState.putInt(TAB_SELECTED_KEY, mTabLayout.getSelectedTabPosition());
	}

	/**
	 * Fires two independent configuration requests on every resume; their results are handled by
	 * the service.
	 */
	public void requestConfiguration() {
		ConfigurationService service = new ConfigurationService();
		service.getAppConfiguration();
		service.getAppLockingMessages();
	}

	// Internal stuff

	private class MainTabsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Must equal the number of tabs added in initTabs.
		 */
		private static final int NUM_TABS = 3;

		public MainTabsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return NUM_TABS;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case TAB_POSITION_ACTUAL_PARKING:
					return ActualParkingFragment.newInstance();

				case TAB_POSITION_ARCHIEVED_TICKETS:
					return ArchivedTicketsFragment.newInstance();

				case TAB_POSITION_INFORMATION:
					return NotificationsFragment.newInstance();

			}
			// This should never happen
			return null;
		}
	}

	private void addTab(String tag, String title, @DrawableRes Integer icon) {
		TabLayout.Tab tab = mTabLayout.newTab();
		// Each tab uses a custom view with its own text and icon; the tag is what getTabAt-based
		// and tag-based lookups rely on.
		View tabImageText = LayoutInflater.from(this).inflate(R.layout.tab_image_text, null);
		((TextView)tabImageText.findViewById(R.id.areadumTabText)).setText(title);
		((ImageView)tabImageText.findViewById(R.id.areadumTabIcon)).setImageDrawable(ContextCompat.getDrawable(this, icon));
		tab.setTag(tag);
		tab.setCustomView(tabImageText);
		mTabLayout.addTab(tab);
	}

	private void init(Bundle state) {

		// init the toolbar
		initializeToolbar();		

		mTabLayout = (TabLayout)findViewById(R.id.main_tablayout);
		mPager = (ViewPager)findViewById(R.id.main_tabpager);

		// Tabs are added before the adapter is set, so the restored selection is applied to the
		// tab strip first.
		initTabs(state);

		// init the pager
		MainTabsPagerAdapter pagerAdapter = new MainTabsPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(pagerAdapter);

		// get locale on startup
		mLocale = SessionManager.getLocale();
	}

	private void initTabs(Bundle state) {
		addTab(TAB_ACTUAL_PARKING_ID, getString(R.string.TAB_ACTUAL_PARKING_LEGEND), R.drawable.ic_parking_button);
		addTab(TAB_ARCHIVED_TICKETS_ID, getString(R.string.TAB_ARCHIVED_TICKETS_LEGEND), R.drawable.ic_history_button);
		addTab(TAB_NOTIFICATIONS_ID, getString(R.string.TAB_NEWS_LEGEND), R.drawable.ic_info_button);

		// The saved position is checked with getTabAt, which returns null for an index outside the
		// three tabs, so a bad value selects nothing.
		if (state != null) {
			if (mTabLayout.getTabAt(state.getInt(TAB_SELECTED_KEY)) != null) {
				TabLayout.Tab tab = mTabLayout.getTabAt(state.getInt(TAB_SELECTED_KEY));
				if (tab != null) {
					tab.select();
				}
			}
		}
	}
	
	private void initListeners() {
		
		// Pager swipes update the selected tab through this listener; tab taps move the pager and
		// log analytics through the next one.
		mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				mPager.setCurrentItem(tab.getPosition());
				trackTabPageView(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		// The count-ended action is in the filter but has no branch. Pause-ended keeps the sender's
		// CHONO spelling.
		filter.addAction("net.norlanex.closesession.status.error");
		filter.addAction("net.norlanex.closesession.status.ok");
		filter.addAction("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_ALERT");
		filter.addAction("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_COUNT_ENDED");
		filter.addAction("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_PAUSE_STARTED");
		filter.addAction("net.norlanex.bsm.parking.ParkingService.CHONO_MANAGER_PAUSE_ENDED");
		
		// Dispatches on the action string: both session-close results end in doLogout,
		// pause-started, pause-ended and alert show dialogs, and any other action is ignored.
		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("net.norlanex.closesession.status.error")) {
					// do logout when closing the session failed
					doLogout(true);
				} else if (intent.getAction().equals("net.norlanex.closesession.status.ok")) {
					doLogout(false);
				} else if (intent.getAction().equals("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_PAUSE_STARTED")) {
					processParkingServicePauseStartedEvent(true);
				} else if (intent.getAction().equals("net.norlanex.bsm.parking.ParkingService.CHONO_MANAGER_PAUSE_ENDED")) {
					processParkingServicePauseEndedEvent();
				} else if (intent.getAction().equals("net.norlanex.bsm.parking.ParkingService.CHRONO_MANAGER_ALERT")) {
					processParkingServiceAlertEvent(intent);
				}
			}
		};
	}

	/**
	 * Actual parking tab related object accesors
	 */

	private ActualParkingFragment getActualParkingFragment() {
		// May return null when no fragment carries this tag; callers check before use.
		FragmentManager fm = getSupportFragmentManager();
		return (ActualParkingFragment)fm.findFragmentByTag("android:switcher:" + R.id.main_tabpager + ":" + TAB_POSITION_ACTUAL_PARKING);
	}

	/**
	 * Archived tickets tab related object accessors
	 */

	private ArchivedTicketsFragment getArchivedTicketsFragment() {
		FragmentManager fm = getSupportFragmentManager();
		return (ArchivedTicketsFragment)fm.findFragmentByTag(TAB_ARCHIVED_TICKETS_ID);
	}
	

	/**
	 * Relaunches with the same intent, including any extras merged by onNewIntent.
	 */
	private void restartActivity() {
		Intent intent = getIntent();
	    finish();
	    startActivity(intent);		
	}

	private void showParkingLocation() {
		Intent intent = new Intent(this, ParkingPlaceActivity.class);
		// The parking configuration from the session data is passed to the location screen.
		intent.putExtra("ParkingConfiguration", SessionManager.getSessionData().getParkingConfiguration());
		startActivity(intent);
	}

	private void addVehicleAction() {
		Intent intent = new Intent(this, EditVehicleActivity.class);
		// The refresh flag is put on this activity's own intent, not on the one being launched.
		getIntent().putExtra("net.norlanex.bsm.intentextra.refreshData", true);
		startActivity(intent);
	}

	/**
	 * Returns true when a permission request or explanation was started, false when both location
	 * permissions are already granted; callers use this to hold back the rating prompt.
	 */
	private boolean requestInitialPermissions() {
		if (!PermissionHelper.arePermissionsGranted(this, PERMISSIONS_LOCATION)) {
			PermissionHelper.askPermissionsOrGiveFeedback(this
					, PERMISSIONS_LOCATION
					, getString(R.string.application_needs_location_permission_to)
					, PERMISSIONS_CODE_LOCATION
			);
			return true;
		} else
			return false;
	}

	private void disableScreenOptions() {
		LogHelper.d(TAG, "disableScreenOptions");
		// Shows the loading state and disables the parking fragment's options; isRunning then
		// blocks further logout attempts.
		showLoadingActivityData(true);
		ActualParkingFragment actualParkingFragment = getActualParkingFragment();
		if (actualParkingFragment != null)
			actualParkingFragment.disableScreenOptions();
		isRunning = true;
	}
	
	private void enableScreenOptions() {
		LogHelper.d(TAG, "enableScreenOptions");
		showLoadingActivityData(false);
		ActualParkingFragment actualParkingFragment = getActualParkingFragment();
		if (actualParkingFragment != null)
			actualParkingFragment.enableScreenOptions();
		isRunning = false;
	}

	private void doShowSiuMaps(Vehicle selectedVehicle, ZoneType selectedZone) {
		Intent siumapIntent = new Intent(this, SiuMapActivity.class);
		// Both a vehicle and a zone are required; with either missing, a toast asks the user to
		// pick a plate.
		if (selectedVehicle != null && selectedZone != null) {
			siumapIntent.putExtra("Vehicle", selectedVehicle);
			siumapIntent.putExtra("Zone", selectedZone);
			startActivity(siumapIntent);
		} else {
			DialogHelper.showErrorToast(null, this.getResources().getString(R.string.actual_parking_select_plate));
		}
	}

	private void doStartParking(Vehicle selectedVehicle, ZoneType selectedZone) {
		Intent startParkingIntent = new Intent(this, StartParkingActivity.class);

		if (selectedVehicle != null && selectedZone != null) {
			startParkingIntent.putExtra("Vehicle", selectedVehicle);
			startParkingIntent.putExtra("Zone", selectedZone);
			//Obtener minims
			ParkingApplication application = (ParkingApplication) getApplication();
			SessionData sessionData = SessionManager.getSessionData();
			if(application != null && sessionData != null) {
				application.setLocationAccuracy(sessionData.getMinAccuracy());
			}
	        startActivity(startParkingIntent);

			// Subscribe to FCM topic
			FirebaseNotificationHelper.subscribeToTopic("parkingstarted");

		} else {
			DialogHelper.showErrorToast(null, this.getResources().getString(R.string.actual_parking_select_plate));
		}
	}
	
	private void doLogout(boolean error) {
		// Session data is cleared before the services, chrono and alarms are stopped, then the
		// login topic is dropped and login shown.
		isLogout = true;

		SessionManager.clearSessionData();
		// Stops the Predict It service.
		ParkingApplication.stopPredictIOService();
		((ParkingApplication)getApplication()).stopParkingChrono();
		ParkingApplication.cancelAlarms();
		isRunning = false;
		isLogout = false;
		FirebaseNotificationHelper.unsubscribeFromTopic("loginstarted");
		navigateToLogin();
	}

	private void navigateToLogin() {
		Intent intent = LoginActivity.newIntent(this);
		// Clearing the task removes this and any other screens from the back stack, so Back cannot
		// return to the main screen after logout.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private void showTicketDetail(final ParkingTicket ticket) {
		LogHelper.d(TAG, "showTicketDetail");
		// A single ticket is wrapped in a one-item list because the detail screen takes a
		// ParkingTickets object.
		List<ParkingTicket> listTickets = new ArrayList<>();
		listTickets.add(ticket);
		ParkingTickets parkingTickets = new ParkingTickets();
		parkingTickets.setParkingTickets(listTickets);
		Intent intent = new Intent(this, TicketDetailActivity.class);
		intent.putExtra("ParkingTickets", parkingTickets);
		// SINGLE_TOP reuses a detail screen already on top instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	private void trackTabPageView(int position) {

		switch (position) {
			case TAB_POSITION_INFORMATION:
				AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_INFORMATION);
				break;
			case TAB_POSITION_ARCHIEVED_TICKETS:
				AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_HISTORY);
				break;
			case TAB_POSITION_ACTUAL_PARKING:
				// The parking tab is logged as the parking view while a parking is active,
				// otherwise as the main screen view.
				if (SessionManager.getSessionData().isActiveParking())
					AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_PARKING);
				else
					AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_MAIN_SCREEN);
				break;
		}
	}

	protected void processParkingServiceAlertEvent(Intent intent) {
		// The message is the session's stored alert text followed by the localized finish-alert
		// sentence, separated by a space.
		DialogHelper.showInfoDialog(getString(R.string.notification_finish_alert_caption), SessionManager.getAlert() + " " + getString(R.string.notification_finish_alert_message), this);
	}

	protected void processParkingServicePauseEndedEvent() {
		// Showing the dialog and setting the flag together keep at most one pause-ended dialog
		// open until it is dismissed.
		if (!isPauseEndedAlertShowing) {

			DialogHelper.showInfoDialog("", getString(R.string.notification_pause_ended), this).setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface arg0) {
					isPauseEndedAlertShowing = false;
				}
			});
			isPauseEndedAlertShowing = true;

		}
	}

	protected void processParkingServicePauseStartedEvent(boolean isOnForeground) {

		// Nothing is shown when isOnForeground is false; the receiver always passes true.
		if (isOnForeground && !isPauseStartedAlertShowing) {
			DialogHelper.showInfoDialog("", getString(R.string.notification_pause_started), this).setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface arg0) {
					isPauseStartedAlertShowing = false;
				}
			});
			isPauseStartedAlertShowing = true;

		}
	}

	private void askForRating() {

		String urlRating;

		// The rating URL is chosen by build environment: dev and test have their own, and every
		// other environment uses the production one.
		switch (Settings.getInstance(this).getEnvironment()) {
			case DEVELOPMENT:
				urlRating = this.getResources().getString(R.string.rate_me_maybe_url_dev);
				break;
			case TEST:
				urlRating = this.getResources().getString(R.string.rate_me_maybe_url_pre);
				break;
			default:
				urlRating = this.getResources().getString(R.string.rate_me_maybe_url_pro);
				break;
		}

		RatingDialog rateMe = new RatingDialog(this);
		rateMe.setMessage(urlRating);
		rateMe.setListener(new RatingDialog.RatingDialogListener() {

			@Override
			public void handleError() {
				AppLogger.logDebug(TAG, "Error occurred");
			}

			@Override
			public void handleNeutral() {
				AppLogger.logDebug(TAG, "Neutral button clicked");
			}

			@Override
			public void handlePositive() {
				AppLogger.logDebug(TAG, "Positive button clicked");
			}

			@Override
			public void handleNegative() {
				AppLogger.logDebug(TAG, "Negative button clicked");
			}
		});
		rateMe.show();

		// Marked checked right after showing, whichever button the user picks or if the dialog
		// reports an error.
		SessionManager.getSessionData().setRatingChecked(true);
	}

}
