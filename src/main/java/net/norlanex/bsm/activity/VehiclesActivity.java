/*
 * Lists the signed-in user's vehicles and lets the user open one for editing, add a new one, or
 * delete one after confirmation. init builds the receiver for the get-vehicles and delete-vehicle
 * status broadcasts and starts the first load, but does not register the receiver; onResume
 * registers it and onPause unregisters it. A successful load fills the list from the
 * PreParkingStart extra, and a successful delete triggers a fresh load. Before opening
 * EditVehicleActivity, the activity marks its own intent with a refresh extra, which onResume
 * consumes on return to reload the list.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cat.bcn.areadum.R;

import app.ui.base.BaseActivity;
import app.common.DialogHelper;
import app.common.AnalyticsHelper;

import java.util.List;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.android.application.AppFlags;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.bo.PreParkingStart;
import net.norlanex.bsm.bo.Vehicle;
import net.norlanex.bsm.dao.BSMErrorCodes;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.service.MobileUserAccountService;
import net.norlanex.bsm.ui.VehicleListAdapter;

public class VehiclesActivity extends BaseActivity {

    private static final String TAG = VehiclesActivity.class.getCanonicalName();

    /*** Protected and private members ***/

    private IntentFilter mFilter = new IntentFilter();
    private BroadcastReceiver mReceiver;
    /**
     * Set to true when a load or delete request is sent. It is set back to false when a
     * get-vehicles response or a delete error is handled.
     */
    private boolean mIsRunning = false;

    private ListView mListVehicles;

    /**
     * The list from the last successful load, null until then. The click handlers call size() on
     * it, so they expect a load to have succeeded first.
     */
    private List<Vehicle> mVehicles;
    /**
     * The vehicle picked by the last row click or delete tap; deleteVehicle sends this one.
     */
    private Vehicle mActualVehicle;

    /**
     * Init method...
     */
    private void init() {
        initializeToolbar();

        enableUp(true);
        setTitle(R.string.configuration_vehicles);

        mListVehicles = (ListView) findViewById(R.id.listVehicles);

        // When the account says vehicles may not be added from the mobile, shows the description
        // of error code 38 as an info dialog. Loading continues either way.
        if (SessionManager.getSessionData() != null &&
                SessionManager.getSessionData().getUserAccount() != null &&
                !SessionManager.getSessionData().getUserAccount().isVehicleMayBeAddedFromMobile()){
            DialogHelper.showInfoDialog("",
                    BSMErrorCodes.fromInt(38).getDescription(), this);
        }

        mFilter.addAction("net.norlanex.mobileuser.getvehicles.status.ok");
        mFilter.addAction("net.norlanex.mobileuser.getvehicles.status.error");
        mFilter.addAction("net.norlanex.mobileuser.deletevehicle.status.ok");
        mFilter.addAction("net.norlanex.mobileuser.deletevehicle.status.error");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Both get-vehicles branches call getFlag before processing, without using its
                // result.
                if (intent.getAction().equals("net.norlanex.mobileuser.getvehicles.status.error")){
                    ParkingApplication.getFlag(AppFlags.GET_VEHICLES);
                    processGetVehicles(false, intent);
                }
                else if (intent.getAction().equals("net.norlanex.mobileuser.getvehicles.status.ok")){
                    ParkingApplication.getFlag(AppFlags.GET_VEHICLES);
                    processGetVehicles(true, intent);
                } else if (intent.getAction().equals("net.norlanex.mobileuser.deletevehicle.status.error")){
                    // A failed delete shows an error dialog, built from the ExceptionDto when
                    // extras exist, then ends the loading state. The list is not reloaded.
                    String errorMessage = getString(R.string.msg_vehicle_edition_delete_error);

                    if (intent.getExtras() != null) {
                        DialogHelper.showErrorDialog((ExceptionDto) intent.getSerializableExtra("ExceptionDto"), "", errorMessage, VehiclesActivity.this);
                    } else {
                        DialogHelper.showInfoDialog("", errorMessage, VehiclesActivity.this);
                    }

                    showLoadingActivityData(false);
                    mIsRunning = false;
                } else if (intent.getAction().equals("net.norlanex.mobileuser.deletevehicle.status.ok")) {
                    // A successful delete reloads the whole list from the server instead of
                    // removing the row locally.
                    getVehicles();
                }
            }
        };

        // The loading state is switched off here, and getVehicles switches it back on for the
        // first request.
        showLoadingActivityData(false);

        getVehicles();
    }


    /**
     * Requests the user's vehicles from the service
     */
    private void getVehicles() {
        // The answer arrives as a broadcast handled by mReceiver. This method assumes the session
        // data and its user account are present.
        mIsRunning = true;
        showLoadingActivityData(true);

        MobileUserAccountService mobileUserAccountService = new MobileUserAccountService();
        mobileUserAccountService.getVehicles(SessionManager.getSessionData().getMobileContext(),
                SessionManager.getSessionData().getUserAccount());
    }


    /**
     * Processes response from GetVehicles service
     *
     * @param ok determines the type of response, successful or not
     * @param intent intent to process data from
     */
    private void processGetVehicles(boolean ok, Intent intent) {
        showLoadingActivityData(false);

        mIsRunning = false;
        if (ok) {
            // A success intent with no PreParkingStart extra leaves the current list unchanged.
            PreParkingStart preParkingStart = (PreParkingStart) intent.getExtras().getSerializable("PreParkingStart");

            if (preParkingStart != null) {
                mVehicles = preParkingStart.getVehicles();
                fillData();
            }
        } else {
            String errorMessage = getString(R.string.msg_vehicle_edition_get_error);

            if (intent.getExtras() != null) {
                DialogHelper.showErrorDialog((ExceptionDto) intent.getSerializableExtra("ExceptionDto"), "", errorMessage, this);
            } else {
                DialogHelper.showInfoDialog("", errorMessage, this);
            }

        }
    }

    /**
     * Fills the vehicles list adapter with the retrieved vehicles
     */
    private void fillData() {

        // The adapter and the item click listener are set only for a non-null list.
        if (mVehicles != null) {
            VehicleListAdapter vlAdapter = new VehicleListAdapter(VehiclesActivity.this, R.layout.vehicle_row, mVehicles);
            mListVehicles.setAdapter(vlAdapter);
            mListVehicles.setOnItemClickListener(vehicleOnItemClickListener);
        }
    }


    /**
     * Method onVehicleSelected
     */
    private void onVehicleSelected(int position) {
        // The vehicle is taken from the adapter by row position, not from mVehicles directly.
        if (mVehicles.size() >= 1) {
            mActualVehicle = (Vehicle) mListVehicles.getAdapter().getItem(position);

            // Marks this activity's own intent so that onResume reloads the list after
            // EditVehicleActivity returns.
            getIntent().putExtra("net.norlanex.bsm.intentextra.refreshData", true);
            Intent i = new Intent(VehiclesActivity.this, EditVehicleActivity.class);
            i.putExtra("Vehicle", mActualVehicle);
            startActivity(i);
        }
    }

    /**
     * Handle list item actions
     */
    AdapterView.OnItemClickListener vehicleOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            onVehicleSelected(position);
        }
    };

    /**
     * Bound from the row layout. The tapped view's tag must hold the row position as an Integer,
     * or the cast throws ClassCastException. The delete request itself waits for okDeleteVehicle
     * in the confirmation dialog.
     */
    public void deleteVehicleOnClickHandler(View view){
        if (mVehicles.size() >= 1) {
            mActualVehicle = (Vehicle) mListVehicles.getAdapter().getItem((Integer) view.getTag());

            DialogHelper.showActionDialog(getString(R.string.msg_vehicle_edition_delete_caption),
                    getString(R.string.msg_vehicle_edition_delete_confirmation_msg),
                    this, okDeleteVehicle,
                    true);
        }
    }

    /**
     * Sends a delete for mActualVehicle. The result arrives as a delete-vehicle status broadcast.
     */
    private void deleteVehicle(){
        mIsRunning = true;
        showLoadingActivityData(true);

        MobileUserAccountService mobileUserAccountService = new MobileUserAccountService();
        mobileUserAccountService.deleteVehicle(SessionManager.getSessionData().getMobileContext(),
                SessionManager.getSessionData().getUserAccount(), mActualVehicle);
    }

    /**
     * The confirm button re-checks that the list is not empty before deleting, and dismisses the
     * dialog in either case.
     */
    DialogInterface.OnClickListener okDeleteVehicle = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mVehicles.size() >= 1) {
                deleteVehicle();
            }
            dialog.dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vehicle_list_screen);

        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The add-vehicle menu is inflated only while a session with a user account exists.
        if (SessionManager.getSessionData() != null && SessionManager.getSessionData().getUserAccount() != null) {
            getMenuInflater().inflate(R.menu.options_vehicles_list, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.areadumAddVehicle:
                // Uses the same refresh extra as row selection, so the list reloads when the
                // new-vehicle screen returns.
                getIntent().putExtra("net.norlanex.bsm.intentextra.refreshData", true);

                startActivity(new Intent(this, EditVehicleActivity.class));

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mReceiver);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        ReceiverHelper.registerNotExported(this, mReceiver, mFilter);

        // If an intent is held under GET_VEHICLES, it is processed like a broadcast with the same
        // action. Delete actions are not handled on this path.
        Intent flag = ParkingApplication.getFlag(AppFlags.GET_VEHICLES);

        if (flag != null){
            if (flag.getAction().equals("net.norlanex.mobileuser.getvehicles.status.ok")){
                processGetVehicles(true, flag);
            } else if (flag.getAction().equals("net.norlanex.mobileuser.getvehicles.status.error")) {
                processGetVehicles(false, flag);
            }
        }

        // Refresh list when we came from EditVehicleActivity (removed intent flag)
        Intent i = getIntent();

        if (i != null) {
            // Removing the extra as soon as it is seen makes the reload happen once per return,
            // not on every later resume.
            boolean refresh = i.getBooleanExtra("net.norlanex.bsm.intentextra.refreshData", false);

            if (refresh) {
                i.removeExtra("net.norlanex.bsm.intentextra.refreshData");

                getVehicles();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_VEHICLES);
    }
}
