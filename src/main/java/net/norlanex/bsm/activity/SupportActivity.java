/*
 * Provides the support e-mail screen. It shows the signed-in user's name and e-mail, downloads the
 * subject list through SupportEmailService and fills a spinner with it. It then sends the typed
 * message plus device details under the chosen subject's key. Service results arrive as broadcasts
 * with four actions, which the receiver routes to processGetSubjectsResponse or
 * processSendEmailResponse. The receiver is registered only between onResume and onPause. onResume
 * also handles results held under the two AppFlags through the same methods. A loading indicator
 * is shown before each request and hidden on both success and error.
 */
package net.norlanex.bsm.activity;

import app.common.ReceiverHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cat.bcn.areadum.R;

import app.ui.base.BaseActivity;
import app.common.AnalyticsHelper;
import app.common.AppLogger;
import app.common.DialogHelper;

import java.util.Arrays;
import java.util.HashMap;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.application.CoreBaseApplication;
import net.norlanex.bsm.apparkbcncore.helper.DeviceHelper;
import net.norlanex.bsm.bo.SupportMailSubjects;
import net.norlanex.bsm.dao.BSMErrorCodes;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.service.SupportEmailService;

public class SupportActivity extends BaseActivity{

	private static final String TAG = SupportActivity.class.getCanonicalName();
	/**
	 * Separates the user's text from the system information, and the system information lines from
	 * each other.
	 */
	private static final String LINE_BREAK = "\n";
	DeviceHelper mDeviceHelper;

	private BroadcastReceiver receiver;
	private IntentFilter filter = new IntentFilter();

	/**
	 * Created in init; mSubjects stays null until a successful subjects response, and
	 * sendSupportMail will not send while it is null.
	 */
	SupportEmailService mSupportEmailService = null;
	SupportMailSubjects mSubjects = null;



	// Listener for handling onClick success action. The window will be closed.
	DialogInterface.OnClickListener mSuccesListener = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}		
	};

	/**
	 * Passed to the error dialog that processGetSubjectsResponse shows when the subject list
	 * cannot be loaded.
	 */
	DialogInterface.OnClickListener mGetSubjetserrorListener = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();	// Exit when failed to download a list of subjects
		}		
	};




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Flush data
		ParkingApplication.getFlag(AppFlags.GET_SUPPORT_SUBJECTS);
		ParkingApplication.getFlag(AppFlags.GET_EMAILSENT_RESPONSE);

		setContentView(R.layout.support_email_screen);
		init();
	}

	/**
	 * The gets all the subjects from the server. The subjects are downloaded from the server.
	 * Then the subjects are showed as a list in the spinner
	 */
	private void init() {        
		mDeviceHelper = new DeviceHelper();
		initializeToolbar(); 
		enableUp(true);
		setTitle(R.string.notifications_support);
		// Show data from user account.
		final TextView txtFullname = (TextView)findViewById(R.id.txtFromData);
		final Spinner subjectsSpinner = (Spinner)findViewById(R.id.spinnerSupportSubject);
		final TextView txtEmail = (TextView)findViewById(R.id.txtEmailData);

		// INVISIBLE hides the spinner but keeps its layout space until onSubjectLoaded shows it.
		if (subjectsSpinner != null)
			subjectsSpinner.setVisibility(View.INVISIBLE);

		// Each value is set only when present; without session data both fields keep their layout
		// text.
		if (SessionManager.getSessionData() != null && SessionManager.getSessionData().getUserAccount() != null) { 
			if (txtFullname != null && SessionManager.getSessionData().getUserAccount().getFullName() != null)
				txtFullname.setText(SessionManager.getSessionData().getUserAccount().getFullName());
			if (txtEmail != null && SessionManager.getSessionData().getUserAccount().getEmail() != null)
				txtEmail.setText(SessionManager.getSessionData().getUserAccount().getEmail());
		}

		mSupportEmailService = new SupportEmailService();

		// Filter for get subjects response 
		this.filter.addAction("net.norlanex.supportemail.getsubjects.status.ok");
		this.filter.addAction("net.norlanex.supportemail.getsubjects.status.error");
		this.filter.addAction("net.norlanex.supportemail.send.status.ok");
		this.filter.addAction("net.norlanex.supportemail.send.status.error");

		this.receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {

				// Each ok/error pair is turned into the boolean passed to its handler, and any
				// other action is ignored.
				if (intent.getAction().equals("net.norlanex.supportemail.getsubjects.status.ok"))
					processGetSubjectsResponse(true,intent);
				else if (intent.getAction().equals("net.norlanex.supportemail.getsubjects.status.error"))
					processGetSubjectsResponse(false,intent);
				else if (intent.getAction().equals("net.norlanex.supportemail.send.status.ok"))
					processSendEmailResponse(true,intent);
				else if (intent.getAction().equals("net.norlanex.supportemail.send.status.error"))
					processSendEmailResponse(false,intent);

			}
		};

		Intent intent = getIntent();
		// Subjects are requested only when three conditions hold: the launching intent has no
		// action, none are loaded yet, and a session with a mobile context exists. Otherwise the
		// screen stays without subjects and without a loading indicator.
		if (intent != null && intent.getAction() == null) {
			if (mSubjects == null && mSupportEmailService != null) {				
				if (SessionManager.getSessionData() != null && SessionManager.getSessionData().getMobileContext() != null) {
					showLoadingActivityData(true);					

					mSupportEmailService.getSubjects(SessionManager.getSessionData().getMobileContext());
				}
			}
		}		
	}


	/**
	 * Sets the values for the Subject Spinner with the values downloaded in the mSubjects member.
	 */
	private void onSubjectLoaded(){
		final Spinner subjectsSpinner = (Spinner)findViewById(R.id.spinnerSupportSubject);

		String[] arraySpinner = null;
		if (mSubjects != null && mSubjects.getSubjectMap() != null && mSubjects.getSubjectMap().values() != null) {
			// The subject map's values become the spinner labels; sendSupportMail later turns the
			// chosen label back into a key with mSubjects.getKey.
			arraySpinner = Arrays.copyOf(mSubjects.getSubjectMap().values().toArray(), mSubjects.getSubjectMap().values().toArray().length, String[].class);
		}

		// With no subjects the spinner stays hidden, and sendSupportMail then finds no selected
		// key; otherwise the first subject is preselected.
		if (subjectsSpinner != null && arraySpinner != null && arraySpinner.length > 0 && arraySpinner[0] instanceof String) {
			subjectsSpinner.setVisibility(View.VISIBLE);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_simple_item, arraySpinner);
			adapter.setDropDownViewResource(R.layout.spinner_simple_dropdown_item);
			subjectsSpinner.setAdapter(adapter);
			subjectsSpinner.setSelection(0);
		}
	}

	/**
	 * Loads the values in the mSubjects member with valid subjects when the download succeeded,
	 * otherwise shows an error and closes the screen on confirmation.
	 * @param sucessResponse
	 * @param intent
	 */
	private void processGetSubjectsResponse(boolean sucessResponse, Intent intent) {
		AppLogger.logDebug(TAG, "processGetSubjectsResponse");
		ParkingApplication.getFlag(AppFlags.GET_SUPPORT_SUBJECTS);
		if (sucessResponse) {
			showLoadingActivityData(false);
			if (intent != null) {
				// The subject list travels as a Serializable extra; if it is missing, mSubjects is
				// left unchanged and the spinner stays hidden.
				SupportMailSubjects mailSubjects = ((SupportMailSubjects) intent.getSerializableExtra("net.norlanex.supportemail.subjects"));
				if (mailSubjects != null) {
					mSubjects = mailSubjects;
					onSubjectLoaded();
				}
			}
		} else {
			showLoadingActivityData(false);
			// The message is the description BSMErrorCodes gives for code 0, and confirming the
			// dialog closes the screen through mGetSubjetserrorListener.
			String errorMessage = BSMErrorCodes.fromInt(0).getDescription();
			DialogHelper.showActionDialog(getString(R.string.msg_error_caption), errorMessage, SupportActivity.this, mGetSubjetserrorListener, false);	

		}
	}

	/**
	 * Is processed by this activity. Respond to the send mail responses of SupportEmailService.
	 * Based on the response value, we show success message if was sent otherwise shows error message.
	 * @param sucessResponse
	 * @param intent
	 */
	private void processSendEmailResponse(boolean sucessResponse, Intent intent) {
		ParkingApplication.getFlag(AppFlags.GET_EMAILSENT_RESPONSE);
		if (sucessResponse) {				
			showLoadingActivityData(false);
			String message = getResources().getString(R.string.support_email_sent_ok);
			// Confirming the success dialog closes the screen via mSuccesListener.
			DialogHelper.showActionDialog(getResources().getString(R.string.support_email_sent_ok_title), message, SupportActivity.this, mSuccesListener, false);
		} else {	
			String title = getResources().getString(R.string.msg_error_caption);
			showLoadingActivityData(false);
			// A failure with extras is reported from its ExceptionDto; without extras the
			// description for code 0 is shown. In both cases, unlike a success, the screen stays
			// open.
			if (intent.getExtras() != null){
				DialogHelper.showErrorDialog((ExceptionDto)intent.getSerializableExtra("ExceptionDto"), 
										title, "", 
										SupportActivity.this);
			} else {
				String errorMessage = BSMErrorCodes.fromInt(0).getDescription();
				DialogHelper.showInfoDialog(getString(R.string.msg_error_caption), errorMessage, SupportActivity.this);
			}
		}
	}		


	/**
	 * Sends the support mail with the key of the selected subject and the typed content.
	 * Shows a validation error when no valid subject is selected or the content is empty.
	 */
	private void sendSupportMail(){
		String selectedKey = null;

		final Spinner subjectsSpinner = (Spinner)findViewById(R.id.spinnerSupportSubject);
		final EditText txtContent = (EditText)findViewById(R.id.txtContent);

		// The spinner label is mapped back to its numeric key, which is sent as text, so a key of
		// 3 becomes "3"; an unknown label leaves selectedKey null.
		if (subjectsSpinner != null && subjectsSpinner.getSelectedItem() instanceof String && mSubjects != null) {
			String subject = (String)subjectsSpinner.getSelectedItem();
			Integer selectedKeyInt = mSubjects.getKey(subject);
			if (selectedKeyInt != null){
				selectedKey = String.valueOf(selectedKeyInt);
			}
		}

		// A non-empty message and a resolved key are both required. If both are present but there
		// is no session or mobile context, nothing is sent and no dialog appears.
		if (txtContent != null && txtContent.getText() != null && txtContent.getText().length() > 0 && selectedKey != null) {			
			if (SessionManager.getSessionData() != null && SessionManager.getSessionData().getMobileContext() != null) {
				showLoadingActivityData(true);	
				// The body is the user's text, a line break, then three lines of system
				// information.
				String message = txtContent.getText().toString() + LINE_BREAK + generateSystemInformation();
				// Send email
				mSupportEmailService.supportEmailSendMail(SessionManager.getSessionData().getMobileContext(), selectedKey, message);
			}
		} else {
			String errorMessage = getResources().getString(R.string.support_email_validation_error);
			DialogHelper.showInfoDialog(getResources().getString(R.string.support_email_validation_title), errorMessage, SupportActivity.this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.support_options, menu);
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Only replaces the stored intent; init does not run again, so a new intent starts no new
		// subjects request.
		setIntent(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		switch (item.getItemId()) {
		case R.id.areadumSendSupport:
			sendSupportMail();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; broadcasts sent while the screen is paused do
		// not reach this receiver.
		this.unregisterReceiver(this.receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReceiverHelper.registerNotExported(this, this.receiver, this.filter);

		// Check all messages from services
		Intent response = ParkingApplication.getFlag(AppFlags.GET_SUPPORT_SUBJECTS);
		// A result held under a flag is handled exactly as the matching broadcast would be; an
		// action other than the two expected is ignored.
		if (response != null) {
			if (response.getAction().equals("net.norlanex.supportemail.getsubjects.status.ok")) {
				processGetSubjectsResponse(true,response);				
			} else if (response.getAction().equals("net.norlanex.supportemail.getsubjects.status.error")) {
				processGetSubjectsResponse(false,response);
			}
		}

		response = ParkingApplication.getFlag(AppFlags.GET_EMAILSENT_RESPONSE);
		if (response != null) {
			if (response.getAction().equals("net.norlanex.supportemail.send.status.ok")) {
				processSendEmailResponse(true,response);
			} else if (response.getAction().equals("net.norlanex.supportemail.send.status.error")) {
				processSendEmailResponse(false,response);
			}
		}		
	}	

	/**
	 * Builds three "label: value" lines for the operating system version, the device model and the
	 * app version, joined by LINE_BREAK with no trailing break.
	 */
	private String generateSystemInformation() {
		StringBuilder systemInfo = new StringBuilder();

		systemInfo.append(getString(R.string.operating_system))
		.append(": ").append(mDeviceHelper.getFormattedSystemVersion()).append(LINE_BREAK);

		systemInfo.append(getString(R.string.device_model))
		.append(": ").append(mDeviceHelper.getDeviceModel()).append(LINE_BREAK);

		systemInfo.append(getString(R.string.app_version))
		.append(": ").append(CoreBaseApplication.getAppVersion());

		return systemInfo.toString();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_SUPPORT);
	}
}
