/*
 * Lets the user add a new vehicle, or edit one passed in the launching intent under "Vehicle", by
 * entering a plate, an alias, an international flag and a type chosen from a spinner. On save the
 * plate is validated and the vehicle is handed to MobileUserAccountService. The outcome comes back
 * as a broadcast, which the receiver built in initListeners handles: it closes the screen on
 * success or shows a dialog on error. The spinner is filled from the session's vehicle types; when
 * there are none, a configuration request is sent and the spinner is refilled once its ok
 * broadcast arrives. mVehicle decides the mode: null means add, anything else means update.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import cat.bcn.areadum.R;

import app.ui.base.BaseActivity;
import app.common.AnalyticsHelper;
import app.common.DialogHelper;

import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.helper.ValidationHelper;
import net.norlanex.bsm.bo.Vehicle;
import net.norlanex.bsm.bo.VehicleType;
import net.norlanex.bsm.bo.VehicleTypesList;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.service.ConfigurationService;
import net.norlanex.bsm.service.MobileUserAccountService;

public class EditVehicleActivity extends BaseActivity {
	CheckBox mChkInternationalPlate;
	EditText mEdVehiclePlateToModify, mEdVehicleAlias;
	private boolean mIsRunning = false;
	private IntentFilter mFilter = new IntentFilter();
	private BroadcastReceiver mReceiver;
	/**
	 * Null in add mode. Set from the intent extra in init, or freshly created by addVehicle, and
	 * reset to null when an add fails.
	 */
	private Vehicle mVehicle;
	private Spinner mVehicleTypesSpinner;
	private DialogInterface.OnClickListener mConfigurationRetryListener;

	/**
	 * Builds a new Vehicle from the form fields and sends it for creation. The result arrives
	 * later as an addvehicle status broadcast.
	 */
	private void addVehicle() {
		showLoadingActivityData(true);
		mIsRunning = true;
		String plateValidated = getPlateValidated();

		if (plateValidated == null) {
			showInvalidPlateMessage();
			showLoadingActivityData(false);
			mIsRunning = false;
			return;
		}

		// Assigned before the request, so mVehicle is non-null while the add is pending. The
		// add-error branch of the receiver clears it, so the next save adds again instead of
		// updating.
		mVehicle = new Vehicle();
		// Spaces and hyphens are stripped on add and update, e.g. "1234 - ABC" is sent as
		// "1234ABC".
		String formattedPlate = plateValidated.replaceAll(" ", "").replaceAll(
				"-", "");
		mVehicle.setPlate(formattedPlate);
		mVehicle.setAlias(mEdVehicleAlias.getText().toString());
		mVehicle.setIsInternational(mChkInternationalPlate.isChecked());
		// The selection is null when no types have been loaded. In that case the vehicle type id
		// is left at whatever the new Vehicle holds.
		VehicleType selectedVehicleType = (VehicleType) mVehicleTypesSpinner
				.getSelectedItem();
		if (selectedVehicleType != null) {
			mVehicle.setVehicleTypeID(selectedVehicleType.getTypeId());
		}

		new MobileUserAccountService().addVehicle(SessionManager.getSessionData()
				.getMobileContext(), SessionManager.getSessionData()
				.getUserAccount(), mVehicle);
	}

	/**
	 * Returns the uppercased plate when ValidationHelper accepts it, or null when the field is
	 * missing or empty or the plate is rejected. International plates are only uppercased, while
	 * other plates also go through FormatPlate. The international flag is passed on, so the same
	 * text can pass or fail depending on the checkbox.
	 */
	private String getPlateValidated() {
		boolean isPlateValid = false;
		boolean isInternationalPlate = false;
		String formattedPlate = null;

		if (mEdVehiclePlateToModify != null
				&& mEdVehiclePlateToModify.getText() != null
				&& mEdVehiclePlateToModify.getText().length() > 0) {

			if (mChkInternationalPlate != null) {
				isInternationalPlate = mChkInternationalPlate.isChecked();
			}
			if (isInternationalPlate) {
				formattedPlate = mEdVehiclePlateToModify.getText().toString()
						.toUpperCase();
			} else {
				formattedPlate = ValidationHelper.FormatPlate(mEdVehiclePlateToModify
						.getText().toString().toUpperCase());
			}

			isPlateValid = ValidationHelper.isValidPlate(formattedPlate
					.toString().toUpperCase(), isInternationalPlate);
		}

		if (isPlateValid) {
			return formattedPlate;
		}
		return null;
	}

	private void init() {

		// Create action bar title, and enables the up arrow
		initializeToolbar();
		enableUp(true);

		// Initial states
		mIsRunning = false;
		// Whether this extra is present decides add or update mode for the whole screen.
		mVehicle = (Vehicle) getIntent().getSerializableExtra("Vehicle");
		mEdVehiclePlateToModify = (EditText) findViewById(R.id.edVehiclePlateToModify);
		mChkInternationalPlate = (CheckBox) findViewById(R.id.chkInternationalPlate);
		mEdVehicleAlias = (EditText) findViewById(R.id.edVehicleAlias);
		mVehicleTypesSpinner = (Spinner) findViewById(R.id.areadum_vehicle_edit_vehicle_types);

		if (mVehicle != null) {
			// Editing an existing vehicle: fill in its current data
			mEdVehicleAlias.setText(mVehicle.getAlias());
			mEdVehiclePlateToModify.setText(mVehicle.getPlate());

			mChkInternationalPlate.setChecked(mVehicle.isIsInternational());
			// Shows the checkbox for an international vehicle so its state can be seen and
			// changed.
			if (mVehicle.isIsInternational()) {
				showInternationalPlateWidget();
			}

			setTitle(R.string.vehicle_modify_caption);
		} else {
			setTitle(R.string.vehicle_add_caption);
		}

		// There are no vehicle types in the session yet, so they are fetched. The configuration ok
		// broadcast then calls reloadConfiguration to fill the spinner.
		if (!setupVehiclesSpinner()) {
			requestConfiguration();
		}
	}

	/**
	 * Builds the filter and receiver that onResume registers. This must run in onCreate first, or
	 * onResume would register a null receiver with an empty filter.
	 */
	private void initListeners() {

		// Filters
		mFilter.addAction("net.norlanex.mobileuser.updatevehicle.status.ok");
		mFilter.addAction("net.norlanex.mobileuser.updatevehicle.status.error");
		mFilter.addAction("net.norlanex.mobileuser.addvehicle.status.ok");
		mFilter.addAction("net.norlanex.mobileuser.addvehicle.status.error");
		mFilter.addAction("net.norlanex.configuration.status.error");
		mFilter.addAction("net.norlanex.configuration.status.ok");

		// Receivers
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						"net.norlanex.mobileuser.updatevehicle.status.error")) {
					ParkingApplication.getFlag(AppFlags.UPDATE_VEHICLE_DATA);
					processUpdateVehicles(false, intent);
				} else if (intent
						.getAction()
						.equals("net.norlanex.mobileuser.updatevehicle.status.ok")) {
					ParkingApplication.getFlag(AppFlags.UPDATE_VEHICLE_DATA);
					processUpdateVehicles(true, intent);
				} else if (intent
						.getAction()
						.equals("net.norlanex.mobileuser.addvehicle.status.error")) {
					// The error dialog shows the ExceptionDto details when the intent has extras,
					// and otherwise falls back to a plain info dialog.
					String errorMessage = getString(R.string.msg_vehicle_edition_add_error);
					if (intent.getExtras() != null) {
						DialogHelper
								.showErrorDialog(
										(ExceptionDto) intent
												.getSerializableExtra("ExceptionDto"),
										"", errorMessage,
										EditVehicleActivity.this);
					} else {
						DialogHelper.showInfoDialog("", errorMessage,
								EditVehicleActivity.this);
					}
					showLoadingActivityData(false);
					mIsRunning = false;
					// Returns the screen to add mode, because the failed add left a fresh, unsaved
					// Vehicle in mVehicle.
					mVehicle = null;
				} else if (intent
						.getAction()
						.equals("net.norlanex.mobileuser.addvehicle.status.ok")) {
					finish();
				} else if (intent
						.getAction()
						.equals("net.norlanex.configuration.status.error")) {
					showLoadingActivityData(false);
					processConfigurationRequestError();
				} else if (intent
						.getAction()
						.equals("net.norlanex.configuration.status.ok")) {
					showLoadingActivityData(false);
					reloadConfiguration();
				}

			}
		};

		// Used by the retry dialog. Each tap sends a new configuration request, so the cycle can
		// repeat until a request succeeds.
		mConfigurationRetryListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestConfiguration();
			}
		};
	}

	private void processConfigurationRequestError() {
		DialogHelper
				.showRetryDialog(
						getResources()
								.getString(
										R.string.msg_new_account_retrieve_configuration_error_title),
						getResources()
								.getString(
										R.string.msg_new_account_retrieve_configuration_error_body),
						this, mConfigurationRetryListener, false);
	}

	/**
	 * Finishes the activity on success. On failure it shows the error, hides the loading state and
	 * leaves the form as it is, so the user can edit and save again.
	 */
	private void processUpdateVehicles(boolean success, Intent intent) {
		if (success) {
			// Everything went ok, we can now exit this activity
			finish();
		} else {
			// Something went wrong: show the exception details if there are any
			String errorMessage = getString(R.string.msg_vehicle_edition_update_error);
			if (intent.getExtras() != null) {
				DialogHelper.showErrorDialog(
						(ExceptionDto) intent.getSerializableExtra("ExceptionDto"),
						"", errorMessage, this);
			} else {
				DialogHelper.showInfoDialog("", errorMessage, this);
			}

			showLoadingActivityData(false);
			mIsRunning = false;
		}

	}

	private void reloadConfiguration() {

		setupVehiclesSpinner();
	}

	private void requestConfiguration() {
		showLoadingActivityData(true);
		new ConfigurationService().getAppConfiguration();
	}

	/**
	 * Installs an adapter over the given types. In update mode it selects the entry whose type id
	 * equals the vehicle's: for example, with ids 3, 5, 7 and a vehicle type of 5, it selects
	 * index 1. If no id matches, the spinner keeps the adapter's default position.
	 */
	private void setVehicleTypesOptions(VehicleTypesList vehicleTypesLits) {

		if (mVehicleTypesSpinner != null && vehicleTypesLits != null) {
			ArrayAdapter<VehicleType> adapter = new ArrayAdapter<VehicleType>(
					this, R.layout.spinner_simple_item,
					vehicleTypesLits.getVehicleTypes());

			adapter.setDropDownViewResource(R.layout.item_edit_vehicle_spinner);
			mVehicleTypesSpinner.setAdapter(adapter);
			if (mVehicle != null) {

				int selection = 0;
				for (int i = 0; i < vehicleTypesLits.getVehicleTypes().size(); i++) {

					if (vehicleTypesLits.getVehicleTypes().get(i).getTypeId() == mVehicle
							.getVehicleTypeID()) {

						selection = i;
						mVehicleTypesSpinner.setSelection(selection);
					}
				}
			}
		}

	}

	/**
	 * Returns true only when the session holds at least one vehicle type and the spinner has been
	 * filled. It returns false for null or empty lists, which init uses to decide whether to
	 * request configuration.
	 */
	private boolean setupVehiclesSpinner() {
		VehicleTypesList types = SessionManager.getVehicleTypes();

		if (types != null && types.getVehicleTypes().size() > 0) {
			setVehicleTypesOptions(types);
			return true;
		} else {
			return false;
		}
	}

	private void showInternationalPlateWidget() {
		mChkInternationalPlate.setVisibility(View.VISIBLE);

	}

	/**
	 * Along with the toast, this reveals the international checkbox, so a plate rejected as
	 * national can be retried as international.
	 */
	private void showInvalidPlateMessage() {
		String errorMessage = getString(R.string.msg_new_account_plate)
				+ getString(R.string.msg_new_account_plate_detail);
		DialogHelper.showErrorToast(mEdVehiclePlateToModify, errorMessage);
		showInternationalPlateWidget();
	}

	/**
	 * Updates the Vehicle received from the intent in place and sends it. The result arrives as an
	 * updatevehicle status broadcast.
	 */
	private void updateVehicle() {
		showLoadingActivityData(true);
		mIsRunning = true;
		String plateValidated = getPlateValidated();

		if (plateValidated == null) {
			showInvalidPlateMessage();
			showLoadingActivityData(false);
			mIsRunning = false;
			return;
		}

		mVehicle.setAlias(mEdVehicleAlias.getText().toString());
		mVehicle.setIsInternational(mChkInternationalPlate.isChecked());
		// Sends the validated plate with spaces and hyphens stripped, as on add.
		mVehicle.setPlate(plateValidated.replaceAll(" ", "").replaceAll("-", ""));
		VehicleType selectedVehicleType = (VehicleType) mVehicleTypesSpinner
				.getSelectedItem();
		if (selectedVehicleType != null) {
			mVehicle.setVehicleTypeID(selectedVehicleType.getTypeId());
		}

		new MobileUserAccountService().updateVehicle(SessionManager.getSessionData()
				.getMobileContext(), SessionManager.getSessionData()
				.getUserAccount(), mVehicle);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.vehicle_edit);

		init();
		// init runs first because it reads the views and the intent extra, and it may call
		// requestConfiguration. initListeners then prepares the receiver for onResume.
		initListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_edit_vehicle, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuOption = item.getItemId();
		switch (menuOption) {
		case R.id.areadumSaveVehicle:
			// The save item adds or updates depending on whether a vehicle was supplied or is
			// pending.
			if (mVehicle == null) {
				addVehicle();
			} else {
				updateVehicle();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume. Broadcasts sent while the activity is paused
		// are not delivered to this receiver.
		unregisterReceiver(mReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume and removed on every pause, so the receiver is active only
		// while the screen is in the foreground.
		ReceiverHelper.registerNotExported(this, mReceiver, mFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Track Analytics
		AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_EDIT_VEHICLE);
	}
}
