/*
 * Screen where the signed-in user changes their password. Three text fields are read, and the new
 * password is checked against its confirmation by ValidationHelper. On success,
 * MobileUserAccountService.changePassword is started with the old and new passwords, each passed
 * through SHA1Helper.Encode. The outcome returns as a broadcast with an ok or error action,
 * handled by the receiver built in initListeners. onCreate must create that receiver and its
 * filter before onResume registers them. They are unregistered in onPause, so a result sent while
 * the screen is paused is not received here.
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
import android.widget.EditText;

import app.common.AnalyticsHelper;
import app.common.DialogHelper;
import app.ui.base.BaseActivity;

import cat.bcn.areadum.R;

import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.helper.SHA1Helper;
import net.norlanex.bsm.apparkbcncore.helper.ValidationHelper;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.service.MobileUserAccountService;

public class ChangePasswordActivity extends BaseActivity {
	
	/**
	 * Starts empty; initListeners adds the two change-password actions before onResume registers
	 * with it.
	 */
	private IntentFilter mFilter = new IntentFilter();
	private BroadcastReceiver mReceiver;
	
	private EditText edNewPassword;
	private EditText edNewPasswordConfirmation;
	private EditText edOldPassword;
	
	private void init(){

		initializeToolbar();
		enableUp(true);
		setTitle(R.string.password_change_dialog_caption);
		
		edOldPassword = (EditText) findViewById(R.id.edOldPassword);
		edNewPassword = (EditText) findViewById(R.id.edNewPassword);
		edNewPasswordConfirmation = (EditText) findViewById(R.id.edNewPasswordConfirmation);
	}
	
	private void initListeners() {
		mFilter.addAction("net.norlanex.mobileuser.changepassword.status.ok");
		mFilter.addAction("net.norlanex.mobileuser.changepassword.status.error");
		
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Error outcome: any extras at all select the error dialog, fed with the
				// ExceptionDto extra. With no extras, only the caption is shown in an info dialog.
				if (intent.getAction().equals("net.norlanex.mobileuser.changepassword.status.error")) {
					String caption = getString(R.string.msg_password_change_error);
					if (intent.getExtras() != null) {
						DialogHelper.showErrorDialog(
								(ExceptionDto)intent.getSerializableExtra("ExceptionDto"),
								caption,
								"",
								ChangePasswordActivity.this);
					} else {
						DialogHelper.showInfoDialog(
								caption,
								"",
								ChangePasswordActivity.this);
					}
					// Hides the loading state set in updateUserPassword, so the user can correct
					// the fields and save again.
					showLoadingActivityData(false);
					return;
				}
				
				
				if (intent.getAction().equals("net.norlanex.mobileuser.changepassword.status.ok")) {
					passwordChangeOk();
					return;				
				}
			}
		};
	}
	
	/**
	 * Success path: the confirm dialog's button listener closes this screen, and the loading state
	 * is cleared either way.
	 */
	private void passwordChangeOk() {
		
		DialogHelper.showConfirmDialog(
				getString(R.string.msg_password_change_caption),
				getString(R.string.msg_password_change_ok),
				ChangePasswordActivity.this, 
				okChangePasswordMessage, false);

		showLoadingActivityData(false);
	}
	
	/**
	 * Dismisses the dialog, then finishes the activity, returning to whichever screen opened it.
	 */
	DialogInterface.OnClickListener okChangePasswordMessage = new	DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
			finish();
		}
	};


	private void updateUserPassword() {
		// Only the new password and its confirmation are validated. The old password is encoded as
		// typed, and the new one is encoded only when the request is sent.
		String oldPass = SHA1Helper.Encode(edOldPassword.getText().toString());
		String newPass = edNewPassword.getText().toString();
		String newPassConfirm = edNewPasswordConfirmation.getText().toString();
		ValidationHelper.EValidPasswordResult result = 
				ValidationHelper.isValidPassword(newPass, newPassConfirm);
		
		if (result == ValidationHelper.EValidPasswordResult.eVPR_Success) {
			
			// Loading stays visible until one of the two broadcasts arrives; both receiver
			// branches switch it off.
			showLoadingActivityData(true);

			MobileUserAccountService mUserAccountService = new  MobileUserAccountService();
			// Needs a non-null session from SessionManager. No result is returned here; the
			// outcome arrives through the broadcast receiver.
			mUserAccountService.changePassword(SessionManager.getSessionData().getMobileContext(), oldPass, SHA1Helper.Encode(newPass));
			
		} else {
			// Every non-success validation result gets the same message, shown as a toast anchored
			// at the new-password field.
			String msg = getString(R.string.password_change_new_password_is_not_valid);
			DialogHelper.showErrorToast(edNewPassword, msg);
		}

	}
	
	//******************************************************************
	// APP LIFECYCLE STUFF
	//******************************************************************

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_change);
		init();
		initListeners();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		AnalyticsHelper.trackScreen(ChangePasswordActivity.this, AnalyticsScreen.VIEW_CHANGE_PASSWORD);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with the unregister in onPause, so the receiver is registered only while the
		// screen is in the foreground.
		ReceiverHelper.registerNotExported(this, mReceiver, mFilter);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mReceiver);
		
		super.onPause();
	}

	//-------------------------------- Options Menu Events -----------------------------
	   
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_change_password, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
	    switch (item.getItemId()) {
			// The save menu item is the only path that starts the password change.
			case R.id.areadumSavePassword:
				updateUserPassword();
				return true;
			default:
				return super.onOptionsItemSelected(item);
	    }
	}
}
