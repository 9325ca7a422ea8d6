/*
 * Lets a user request a password recovery email. The button handler cleans and validates the
 * entered address, hands it to AuthorizationService, and then waits for a broadcast reporting
 * success or error. The isRunning flag ignores further taps in between. An error shows a dialog
 * and allows a new request. Success shows a dialog whose confirm action opens LoginActivity and
 * stores the address in shared preferences.
 */
package net.norlanex.bsm.activity;

import app.common.ReceiverHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cat.bcn.areadum.R;

import app.ui.base.BaseActivity;
import app.common.AnalyticsHelper;
import app.common.DialogHelper;
import app.common.StringUtils;
import app.prefs.SharedPrefsStore;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.apparkbcncore.helper.ValidationHelper;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.service.AuthorizationService;

public class PasswordRecoveryActivity extends BaseActivity {

	private EditText edRecoveryEmail;

	private Button btnRecoverPassword;

	/**
	 * Set when a request is sent. It is cleared by an error broadcast, or after success only once
	 * the user confirms the dialog, so taps stay blocked while the success dialog is open.
	 */
	private boolean isRunning;

	private BroadcastReceiver receiver;
	private IntentFilter filter = new IntentFilter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password_form);

		isRunning = false;

		init();
	}

	private void init() {
		initializeToolbar();
		enableUp(true);

		setTitle(R.string.recovery_title);

		// hide loading
		showLoadingActivityData(false);

		edRecoveryEmail = (EditText) findViewById(R.id.edRecoveryEmail);

		btnRecoverPassword = (Button) findViewById(R.id.btnRecoverPassword);
		btnRecoverPassword.setOnClickListener(btnRecoverPasswordClickListener);

		filter.addAction("net.norlanex.passwordrecovery.status.error");
		filter.addAction("net.norlanex.passwordrecovery.status.ok");

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"net.norlanex.passwordrecovery.status.error")) {
					String errorMessage = getString(R.string.msg_password_recovery_caption);

					// With extras present, the ExceptionDto is handed to the error dialog. Without
					// them, a plain info dialog shows the caption text.
					if (intent.getExtras() != null) {
						ExceptionDto exceptionDto = (ExceptionDto) intent
								.getSerializableExtra("ExceptionDto");
						DialogHelper.showErrorDialog(exceptionDto,
								errorMessage, "",
								PasswordRecoveryActivity.this);
					} else {
						DialogHelper.showInfoDialog(errorMessage, "",
								PasswordRecoveryActivity.this);
					}

					showLoadingActivityData(false);
					isRunning = false;

				} else if (intent.getAction().equals(
						"net.norlanex.passwordrecovery.status.ok")) {
					showLoadingActivityData(false);

					String okTitle = getString(R.string.msg_password_recovery_caption);
					String okMessage = getString(R.string.msg_password_recovery_ok);

					// The last argument is false for this dialog, and the result is handled only
					// through okRecoveryMessage.
					DialogHelper.showActionDialog(okTitle, okMessage,
							PasswordRecoveryActivity.this, okRecoveryMessage,
							false);
				}
			}
		};

	}

	View.OnClickListener btnRecoverPasswordClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isRunning)
				return;

			// The address passes through StringUtils.removeWhitespace before validation. The same
			// call is repeated in okRecoveryMessage so both use the same form.
			final String EMAIL = StringUtils.removeWhitespace(edRecoveryEmail
					.getText().toString());

			if (!ValidationHelper.isValidEmail(EMAIL)) {
				DialogHelper.showErrorToast(edRecoveryEmail,
						getString(R.string.msg_new_account_email));
				return;
			}

			// The flag is set before the service call, so a second tap during the request returns
			// at the first check.
			isRunning = true;
			showLoadingActivityData(true);

			AuthorizationService authService = new AuthorizationService();
			authService.passwordRecovery(EMAIL);
		}
	};

	DialogInterface.OnClickListener okRecoveryMessage = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int id) {
			isRunning = false;

			Intent resultIntent = new Intent(PasswordRecoveryActivity.this,
					LoginActivity.class);
			resultIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);

			startActivity(resultIntent);

			// The address is read from the field again at confirm time and saved under
			// lastLoggedUserEmailKey.
			final String EMAIL = StringUtils.removeWhitespace(edRecoveryEmail
					.getText().toString());

			SharedPrefsStore prefs = new SharedPrefsStore(
					ParkingApplication.getAppContext());
			prefs.put("lastLoggedUserEmailKey", EMAIL);

			dialog.dismiss();
		}
	};

	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// This pairs with unregisterReceiver in onPause, so results reach this receiver only while
		// the activity is resumed.
		ReceiverHelper.registerNotExported(this, receiver, filter);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_PASSWORD_RECOVERY);
	}

}
