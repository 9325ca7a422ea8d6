/*
 * Lets a signed-in user edit their personal data (name, document type and number, phone prefix and
 * number, and an optional account activity) and save it through the user-account service. init
 * fills the form from the session account and registers the set of intent actions the receiver
 * handles. Saving runs validate, then savePersonalData, and sets isRunning so the save item is
 * ignored until the receiver handles an update result. The values sent are kept in tmpUserAccount
 * so the success branch can copy them into the stored session, since the form may change while the
 * call runs.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cat.bcn.areadum.R;

import app.common.AnalyticsHelper;
import app.common.DialogHelper;
import app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.helper.ValidationHelper;
import net.norlanex.bsm.bo.AccountActivitiesList;
import net.norlanex.bsm.bo.AccountActivity;
import net.norlanex.bsm.bo.DocumentType;
import net.norlanex.bsm.bo.SessionData;
import net.norlanex.bsm.bo.UserAccount;
import net.norlanex.bsm.common.DumValidationHelper;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.service.MobileUserAccountService;

public class PersonalDataActivity extends BaseActivity
{
	private EditText					edPDNameCaption;
	private EditText					edPDDocumentNumber;
	private EditText					edPDPhoneNumberPrefix;
	private EditText					edPDPhoneNumber;
	private TextView					txtPDEmailData;
	private Spinner						spnDocumentType;
	private Spinner						mActivitiesSpinner;
	/**
	 * True only when the session holds a non-empty activity list; only then does validate require
	 * an activity.
	 */
	private Boolean						mWithActivities;

	private BroadcastReceiver			receiver;

	private IntentFilter				filter		= new IntentFilter();
	/**
	 * Blocks repeated saves; set in savePersonalData and cleared when the update fails or the
	 * success dialog is acknowledged.
	 */
	private boolean						isRunning	= false;
	private TextView					mTxtActivitiesTitle;
	/**
	 * Pending values from the last validated form, read by the update-success branch; that branch
	 * assumes validate ran first and set this.
	 */
	UserAccount							tmpUserAccount;

	/**
	 * Runs when the user confirms the success dialog: it clears isRunning and opens
	 * ConfigurationActivity with the clear-top and clear-task flags.
	 */
	DialogInterface.OnClickListener okUpdateDataMessage = new DialogInterface.OnClickListener(){
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            isRunning = false;
	            Intent i = new Intent(PersonalDataActivity.this, ConfigurationActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            startActivity(i);
	            dialog.dismiss();
	        }
	    };

	private void init()
	{
		initializeToolbar();
		enableUp(true);
		setTitle(R.string.configuration_personal_data);

		RelativeLayout mMainView = (RelativeLayout)this.findViewById(R.id.rLPersonalData);
		if (mMainView != null)
		{
			// Touching the background hides the soft keyboard; returning false leaves the touch
			// unconsumed so normal handling still happens.
			mMainView.setOnTouchListener(new View.OnTouchListener()
			{

				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					hideKeyboard(view);
					return false;
				}
			});
		}

		edPDNameCaption = (EditText)this.findViewById(R.id.edPDNameCaption);
		edPDDocumentNumber = (EditText)this.findViewById(R.id.edPDDocumentNumber);
		edPDPhoneNumberPrefix = (EditText)this.findViewById(R.id.edPDPhoneNumberPrefix);
		edPDPhoneNumber = (EditText)this.findViewById(R.id.edPDPhoneNumber);
		txtPDEmailData = (TextView)this.findViewById(R.id.txtPDEmailData);
		spnDocumentType = (Spinner)this.findViewById(R.id.spnPDDocumentType);

		// The order here must match the positions that setDefaults picks (0 DNI_NIF, 1 NIE, 2 any
		// other type).
		List<String> lstDocumentTypes = new ArrayList<String>();
		lstDocumentTypes.add(DocumentType.DNI_NIF.toString());
		lstDocumentTypes.add(DocumentType.NIE.toString());
		lstDocumentTypes.add(DocumentType.Pasaporte.toString());

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_simple_item, lstDocumentTypes);
		dataAdapter.setDropDownViewResource(R.layout.spinner_simple_dropdown_item);
		spnDocumentType.setAdapter(dataAdapter);

		mActivitiesSpinner = (Spinner) findViewById(R.id.areadumSpnPDActivitites);
		mTxtActivitiesTitle = (TextView) findViewById(R.id.areadumTxtPDActivity);

		// Runs after the views and the document-type adapter exist, because it sets field text and
		// a spinner position.
		setDefaults();

		mWithActivities = false;
		setupActivitiesSpinner();

		// The receiver is registered from onCreate until onDestroy, so results broadcast while
		// paused are still handled here.
		filter.addAction("net.norlanex.mobileuser.updateuseraccount.status.error");
		filter.addAction("net.norlanex.mobileuser.updateuseraccount.status.ok");
		filter.addAction("net.norlanex.mobileuser.getactivities.status.error");
		filter.addAction("net.norlanex.mobileuser.getactivities.status.ok");

		receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// ERRORES
				if (intent.getAction().equals("net.norlanex.mobileuser.updateuseraccount.status.error"))
				{

					// With extras, the ExceptionDto drives the error dialog; without them, an info
					// dialog with empty texts is shown instead.
					if( intent.getExtras()!=null ) {
						ExceptionDto error = (ExceptionDto)intent.getSerializableExtra("ExceptionDto");
						DialogHelper.showErrorDialog(error, "", "", PersonalDataActivity.this);
					} else {
						DialogHelper.showInfoDialog("", "", PersonalDataActivity.this);
					}
					showLoadingActivityData(false);

					isRunning = false;
				} else {
					if (intent.getAction().equals("net.norlanex.mobileuser.updateuseraccount.status.ok"))
					{
						// Copies only the fields this form edits onto the session account, so
						// fields such as the email are kept, then saves the session.
						SessionData oSessionData = SessionManager.getSessionData();
						UserAccount currentUser = oSessionData.getUserAccount();

						currentUser.setFullName(tmpUserAccount.getFullName());
						currentUser.setDocumentType(tmpUserAccount.getDocumentType());
						currentUser.setDocumentNumber(tmpUserAccount.getDocumentNumber());
						currentUser.setMobileNumber(tmpUserAccount.getMobileNumber());
						currentUser.setMobilePrefix(tmpUserAccount.getMobilePrefix());
						currentUser.setActivityId(tmpUserAccount.getActivityId());

						oSessionData.setUserAccount(currentUser);
						SessionManager.saveSessionData(oSessionData);

						showLoadingActivityData(false);
						String szCaption = getString(R.string.msg_personal_data_update_caption);
						String szMessage = getString(R.string.msg_personal_data_update_ok);
						DialogHelper.showActionDialog(szCaption, szMessage, PersonalDataActivity.this, okUpdateDataMessage, false);
					}
					else if (intent.getAction().equals("net.norlanex.mobileuser.getactivities.status.error"))
					{
						Bundle extras = intent.getExtras();
						if (extras != null)
						{
							ExceptionDto error = (ExceptionDto)extras.getSerializable("ExceptionDto");
							DialogHelper.showErrorDialog(error, "", error.getMessage(), PersonalDataActivity.this);
						}

					}
					else if (intent.getAction().equals("net.norlanex.mobileuser.getactivities.status.ok"))
					{
						// Returned flag value is not used.
						ParkingApplication.getFlag(AppFlags.GET_PREPARKING_DATA);

						Bundle extras = intent.getExtras();
						AccountActivitiesList activities = (AccountActivitiesList)extras.getSerializable("GetActivitiesDTO");

						setActivitiesOptions(activities);
					}
				}

			}
		};

		// Starts with the loading indicator hidden, so the form can be edited at once.
		showLoadingActivityData(false);
	}

	/**
	 * Marks a save as running and shows the loading state before calling the service; the receiver
	 * later clears both.
	 */
	private void savePersonalData(UserAccount oUserAccount)
	{

		isRunning = true;

		showLoadingActivityData(true);

		MobileUserAccountService oMobileUserAccountService = new MobileUserAccountService();
		SessionData oSessionData = SessionManager.getSessionData();

		oMobileUserAccountService.updateUserAccount(oSessionData.getMobileContext(), oUserAccount);
	}

	/**
	 * With a list, builds the adapter and selects the entry whose id matches the session account;
	 * without a spinner or a list, hides the spinner and its title. If several entries match, the
	 * last one stays selected.
	 */
	private void setActivitiesOptions(AccountActivitiesList activities)
	{
		if( mActivitiesSpinner != null && activities != null) {
			ArrayAdapter<AccountActivity> ventajaAdapter = new ArrayAdapter<AccountActivity>(this, R.layout.spinner_simple_item,
					activities.getActivities());

			ventajaAdapter.setDropDownViewResource(R.layout.item_personal_data_spinner);
			mActivitiesSpinner.setAdapter(ventajaAdapter);

			List<AccountActivity> accountActivities = activities.getActivities();
			UserAccount currentUser = SessionManager.getSessionData().getUserAccount();
			for (int i = 0; i < accountActivities.size(); i++)
			{
				AccountActivity item = accountActivities.get(i);
				if (item.getActivityId() == currentUser.getActivityId())
				{
					mActivitiesSpinner.setSelection(i);
				}
			}
		} else {
			if (mActivitiesSpinner != null) {
				mActivitiesSpinner.setVisibility(View.GONE);
			}
			if(mTxtActivitiesTitle != null) {
				mTxtActivitiesTitle.setVisibility(View.GONE);
			}
		}
	}

	private void setDefaults() {

		UserAccount oUserAccount = SessionManager.getSessionData().getUserAccount();

		if (oUserAccount != null) {
			if (oUserAccount.getFullName() != null && edPDNameCaption != null) {
				edPDNameCaption.setText(oUserAccount.getFullName());
			}

			if (oUserAccount.getDocumentNumber() != null && edPDDocumentNumber != null) {
				edPDDocumentNumber.setText(oUserAccount.getDocumentNumber());
			}

			// Strips one leading plus for display, e.g. "+34" becomes "34"; a lone "+" stays as it
			// is because of the length check.
			if (oUserAccount.getMobilePrefix() != null && edPDPhoneNumberPrefix != null) {
				//remove the + from prefix
				String value = oUserAccount.getMobilePrefix();
				if (value != null) {
					if (value.length() > 1 && value.startsWith("+")) {
						value = value.substring(1);
					}
					edPDPhoneNumberPrefix.setText(value);
				}
			}

			if (oUserAccount.getMobileNumber() != null && edPDPhoneNumber != null) {
				edPDPhoneNumber.setText(oUserAccount.getMobileNumber());
			}

			// A null type or DNI_NIF gives 0, NIE gives 1, and any other value, Pasaporte
			// included, gives 2.
			int position;
			if (oUserAccount.getDocumentType() == null || DocumentType.DNI_NIF.toString().equals(oUserAccount.getDocumentType()))
				position = 0;
			else if (DocumentType.NIE.toString().equals(oUserAccount.getDocumentType()))
				position = 1;
			else
				position = 2;

			// Guards against a position outside the adapter, e.g. position 2 with fewer than three
			// items.
			if (spnDocumentType != null && position < spnDocumentType.getCount()) {
				spnDocumentType.setSelection(position);
			}

			if (oUserAccount.getEmail() != null && txtPDEmailData != null) {
				txtPDEmailData.setText(oUserAccount.getEmail());
			}
		}
	}

	private void setupActivitiesSpinner()
	{
		AccountActivitiesList activities = SessionManager.getActivities();

		setActivitiesOptions(activities);

		// A non-null but empty list leaves the spinner visible with no items, but the activity
		// stays optional.
		if (activities != null && activities.getActivities().size() > 0)
		{
			mWithActivities = true;
		}
		else
		{
			mWithActivities = false;
		}
	}

	/**
	 * Checks name, then document, then phone, then activity; the first failure shows a toast on
	 * that field and stops, so only valid forms reach savePersonalData.
	 */
	private void validate()
	{
		if (!ValidationHelper.isValidName(edPDNameCaption.getText().toString()))
		{
			String errorMessage = getString(R.string.msg_new_account_username);
			DialogHelper.showErrorToast(edPDNameCaption, errorMessage);
			return;
		}
		// The document number is validated against the selected type string, e.g. an NIE number
		// only passes with NIE selected.
		if (!ValidationHelper.isValidDocument((String) spnDocumentType.getSelectedItem(), edPDDocumentNumber.getText().toString()))
		{
			String errorMessage = getString(R.string.msg_new_account_document);
			DialogHelper.showErrorToast(edPDDocumentNumber, errorMessage);
			return;
		}
		if (!ValidationHelper.isValidPhoneNumber(edPDPhoneNumberPrefix.getText().toString(), edPDPhoneNumber.getText().toString()))
		{
			String errorMessage = getString(R.string.msg_new_account_phone);
			DialogHelper.showErrorToast(edPDPhoneNumber, errorMessage);
			return;
		}
		if (mWithActivities && !DumValidationHelper.isValidActivity((AccountActivity)mActivitiesSpinner.getSelectedItem()))
		{
			String errorMessage = getString(R.string.msg_new_account_activity_required);
			DialogHelper.showSpinnerErrorToast(mActivitiesSpinner, errorMessage);
			return;
		}

        tmpUserAccount = new UserAccount();

        tmpUserAccount.setFullName(edPDNameCaption.getText().toString());
        tmpUserAccount.setDocumentType(spnDocumentType.getSelectedItem().toString());
        tmpUserAccount.setDocumentNumber(edPDDocumentNumber.getText().toString());
        tmpUserAccount.setMobileNumber(edPDPhoneNumber.getText().toString());
        tmpUserAccount.setMobilePrefix(edPDPhoneNumberPrefix.getText().toString());
        // When the spinner has no selection the activity id is left unset on tmpUserAccount.
        AccountActivity cActivity = (AccountActivity)mActivitiesSpinner.getSelectedItem();
        if (cActivity != null)
        {
            tmpUserAccount.setActivityId(cActivity.getActivityId());
        }

		savePersonalData(tmpUserAccount);
	}

	protected void hideKeyboard(View view) {
		InputMethodManager in = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_data_form);
		init();
		ReceiverHelper.registerNotExported(this, receiver, filter);
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.personal_data_options, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();

		switch (itemId)
		{
			// Taps while a save is running are swallowed but still reported as handled.
			case R.id.areadumSavePersonalData:
				if (!isRunning)
				{
					validate();
				}
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_PERSONAL_DATA);
	}
}
