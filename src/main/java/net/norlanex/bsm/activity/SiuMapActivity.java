/*
 * Shows a parking prediction map and drives it from location fixes, search results and the map
 * controls. In onCreate the activity injects its collaborators, binds the views, builds the
 * location receiver, attaches the presenter and asks for the map asynchronously. In onStart it
 * registers the receiver and, when nothing is chosen yet, starts a location request. Each chosen
 * destination goes through selectDestination, which asks the presenter for the address and the
 * prediction. The presenter answers through the SiuPredictionView methods at the end. The fields
 * mDestination, mSelectingLocation and mMapReady decide what each callback does.
 */
package net.norlanex.bsm.activity;

import app.common.ReceiverHelper;
import android.content.ActivityNotFoundException;
import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cat.bcn.areadum.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import app.common.DialogHelper;
import app.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.norlanex.android.application.ParkingApplication;
import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.analytics.FirebaseAnalyticsBO;
import net.norlanex.bsm.analytics.SiuMapEvent;
import net.norlanex.bsm.apparkbcncore.application.CoreBaseApplication;
import net.norlanex.bsm.apparkbcncore.di.module.SiuModule;
import net.norlanex.bsm.apparkbcncore.helper.DateUtils;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.helper.MapHelper;
import net.norlanex.bsm.apparkbcncore.helper.PermissionHelper;
import net.norlanex.bsm.apparkbcncore.helper.UserFeedbackHelper;
import net.norlanex.bsm.apparkbcncore.model.SiuParkingConfiguration;
import net.norlanex.bsm.apparkbcncore.model.SiuPoint;
import net.norlanex.bsm.apparkbcncore.model.SiuPrediction;
import net.norlanex.bsm.apparkbcncore.model.SiuSection;
import net.norlanex.bsm.apparkbcncore.model.SiuSectionType;
import net.norlanex.bsm.apparkbcncore.model.to.GeocodingSearchItemTO;
import net.norlanex.bsm.apparkbcncore.service.location.IGeolocationManager;
import net.norlanex.bsm.apparkbcncore.service.location.ILocationObserver;
import net.norlanex.bsm.apparkbcncore.view.SiuPredictionView;
import net.norlanex.bsm.bo.Vehicle;
import net.norlanex.bsm.bo.ZoneType;
import net.norlanex.bsm.di.component.DaggerSiuComponent;
import net.norlanex.bsm.di.component.SiuComponent;
import net.norlanex.bsm.di.module.SiuConfigurationsModule;
import net.norlanex.bsm.enums.ArrivalDate;
import net.norlanex.bsm.listener.SiuMapControlsCallbacks;
import net.norlanex.bsm.presenter.SiuPredictionMapPresenter;
import net.norlanex.bsm.ui.SiuInfoWindowAdapter;
import net.norlanex.bsm.ui.custom.SiuMapControls;

/**
 * Map of the parking zones predicted around a destination and arrival time. The destination is
 * the user's position until another one is searched or picked on the map. The prediction's
 * sections are drawn as polygons and the near parking configurations as markers, once the map is
 * ready; results that arrive earlier are kept and drawn in onMapReady.
 */
public class SiuMapActivity extends BaseActivity implements SiuPredictionView, SiuMapControlsCallbacks,
        OnMapReadyCallback {

    private static final String TAG = LogHelper.makeLogTag(SiuMapActivity.class);

    /**
     * Keys of the vehicle and zone extras; onStartClicked reuses the same keys when it passes them
     * on to StartParkingActivity.
     */
    private static final String EXTRA_VEHICLE = "Vehicle";
    private static final String EXTRA_ZONE = "Zone";

    /**
     * Matched in onActivityResult, so only results of the search screen are handled there.
     */
    private static final int REQUEST_SEARCH = 1;
    /**
     * Matched in onRequestPermissionsResult to retry the location request after a grant.
     */
    private static final int PERMISSIONS_CODE_LOCATION = 0;
    /**
     * requestLocation starts updates only when both permissions are granted.
     */
    private final static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Ids of the default options SiuSearchActivity adds to the search results.
     */
    private static final int SEARCH_ITEM_MY_LOCATION = -1;
    /**
     * A search item with a null id is a real address, and only these two negative ids are treated
     * as options in onActivityResult.
     */
    private static final int SEARCH_ITEM_SELECT_ON_MAP = -2;

    /**
     * Zoom level used for every camera move this screen makes.
     */
    private static final float ZOOM_VALUE = 17;

    /**
     * The bound views are filled by ButterKnife.bind in setupView, so they are null before that
     * call.
     */
    @BindView(R.id.siu_map_container)
    ViewGroup mContainer;
    @BindView(R.id.siu_map_controls)
    SiuMapControls mMapControlsView;
    @BindView(R.id.siu_filter_info_view)
    View mFilterView;

    /**
     * Set by mSiuComponent.inject in configureDependencies; they are not private because generated
     * field injection can't set private fields.
     */
    SiuPredictionMapPresenter mPresenter;
    MapHelper mMapHelper;
    UserFeedbackHelper mUserFeedbackHelper;
    IGeolocationManager mGeolocationManager;
    FirebaseAnalyticsBO mAnalyticsBO;

    private SiuComponent mSiuComponent;
    /**
     * Kept so onDestroy can release the bindings.
     */
    private Unbinder mUnbinder;
    /**
     * Created once in onCreate, registered in every onStart and unregistered in every onStop.
     */
    private BroadcastReceiver mLocationReceiver;

    /**
     * Set only when the screen is opened from the main screen, with a vehicle and a zone chosen.
     */
    private Vehicle mVehicle;
    private ZoneType mZone;

    /**
     * Set only in onMapReady; every draw or clear of the map checks it first.
     */
    private boolean mMapReady;
    /**
     * True from choosing "select on map" until onLocationConfirmed; meanwhile camera moves reload
     * the address and location fixes never become the destination.
     */
    private boolean mSelectingLocation;

    /**
     * mUserLocation is the last valid fix, mDestination stays null until a destination is chosen,
     * and mDestinationAddress is the last address shown, later passed along with section clicks.
     */
    private LatLng mUserLocation;
    private LatLng mDestination;
    private String mDestinationAddress;
    /**
     * Starts at the current time in setupView and changes only in onTimeSet.
     */
    private long mArrivalTime;

    /**
     * Latest presenter results, kept so onMapReady can draw ones that came early; clearPrediction
     * sets both back to null.
     */
    private SiuPrediction mPrediction;
    private List<SiuParkingConfiguration> mConfigurations;
    /**
     * Lets the polygon click listener find the section behind a polygon; drawPrediction refills it
     * on every draw.
     */
    private final Map<Polygon, SiuSection> mDrawnSections = new HashMap<>();
    /**
     * The one section marker on the map; showSectionInformation removes the old one before adding
     * a new one.
     */
    private Marker mSectionMarker;

    /**
     * The intent has no extras, so mVehicle and mZone stay null and onStartClicked sends the user
     * to log in.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, SiuMapActivity.class);
    }

    private void configureDependencies() {
        mSiuComponent = DaggerSiuComponent.builder()
                .applicationComponent(getApplicationComponent())
                .siuModule(new SiuModule(this))
                .siuConfigurationsModule(new SiuConfigurationsModule(this))
                .build();
        // Must run before setupView and initPresenter, which use the injected fields.
        mSiuComponent.inject(this);
    }

    private void getDataFromIntent() {
        // Both reads give null when the extra is absent, which is the case for newIntent.
        mVehicle = (Vehicle) getIntent().getSerializableExtra(EXTRA_VEHICLE);
        mZone = (ZoneType) getIntent().getSerializableExtra(EXTRA_ZONE);
    }

    private void setupView() {
        initializeToolbar();
        enableUp(true);
        // Binding happens here, after setContentView in onCreate, and before the next lines touch
        // the bound views.
        mUnbinder = ButterKnife.bind(this);
        mMapControlsView.setOnCallbacksListener(this);
        // The arrival time defaults to now and is shown as today.
        mArrivalTime = DateUtils.getCurrentTime();
        mMapControlsView.displayTime(mArrivalTime, ArrivalDate.TODAY);
        // The filter view stays hidden until showPrediction receives a prediction.
        mFilterView.setVisibility(View.GONE);
    }

    private void initMap() {
        MapFragment mapFragment = MapFragment.newInstance();
        getFragmentManager().beginTransaction().replace(R.id.siu_map_container, mapFragment).commit();
        // onMapReady is called later, once the fragment's map exists; until then mMapReady is
        // false.
        mapFragment.getMapAsync(this);
    }

    private void initPresenter() {
        mPresenter.attachView(this);
        mPresenter.initialize();
    }

    private void initLocationReceiver() {
        mLocationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the three geolocation actions are handled; any other action is ignored.
                if (ILocationObserver.ACTION_VALID_LOCATION_ACQUIRED.equals(action)) {
                    processValidLocation();
                } else if (ILocationObserver.ACTION_NO_VALID_LOCATION_ACQUIRED.equals(action)) {
                    processLocationError(getString(R.string.msg_location_aquired_error));
                } else if (ILocationObserver.ACTION_NO_VALID_LOCATION_PROVIDERS.equals(action)) {
                    processLocationError(getString(R.string.msg_location_providers_error));
                }
            }
        };
    }

    /**
     * The result comes back as one of the geolocation broadcasts.
     */
    private void requestLocation() {
        // With both permissions granted, progress is shown and updates start. Otherwise the helper
        // asks or shows feedback, and a grant comes back through onRequestPermissionsResult, which
        // calls this method again.
        if (PermissionHelper.arePermissionsGranted(this, PERMISSIONS_LOCATION)) {
            showLoadingPrediction();
            mGeolocationManager.startLocation();
        } else {
            PermissionHelper.askPermissionsOrGiveFeedback(this, PERMISSIONS_LOCATION,
                    getString(R.string.application_needs_location_permission_to), PERMISSIONS_CODE_LOCATION);
        }
    }

    private void processValidLocation() {
        // Updates stop at the first valid fix, since a single position is all the screen needs.
        mGeolocationManager.stopLocation();
        Location location = ParkingApplication.getLocationData();
        // With no stored location, only the progress is hidden; the destination and mUserLocation
        // stay as they were.
        if (location == null) {
            hideLoadingPrediction();
            return;
        }
        mUserLocation = new LatLng(location.getLatitude(), location.getLongitude());
        // The user's position is the destination until another one is chosen
        if (mDestination == null && !mSelectingLocation) {
            selectDestination(mUserLocation, null);
        } else {
            // When a destination exists or one is being picked, the fix only refreshes
            // mUserLocation for onMapCentered and the "my location" option.
            hideLoadingPrediction();
        }
    }

    private void processLocationError(String message) {
        // Every location error stops the updates and the progress before the message appears in
        // the container.
        mGeolocationManager.stopLocation();
        hideLoadingPrediction();
        mUserFeedbackHelper.showError(mContainer, message);
    }

    /**
     * Moves to the destination, shows its address (looked up when not given) and loads its
     * prediction.
     */
    private void selectDestination(LatLng destination, String address) {
        mDestination = destination;
        mMapHelper.moveCameraTo(destination, ZOOM_VALUE, true);
        // A search result already has a title, so the address lookup is skipped; a map pick or a
        // fix has none and asks the presenter.
        if (address != null) {
            showLocationInformation(address);
        } else {
            mPresenter.loadLocationInformation(destination.latitude, destination.longitude);
        }
        // mDestination is set first because loadPrediction returns without loading while it is
        // null.
        loadPrediction();
    }

    private void loadPrediction() {
        // Covers a time change made before any destination is known.
        if (mDestination == null) {
            return;
        }
        showLoadingPrediction();
        // A zone from the intent becomes the section type of the request; without a zone, null is
        // passed.
        SiuSectionType sectionType = mZone != null ? SiuSectionType.from(mZone.getZoneTypeID()) : null;
        mPresenter.loadPredictionData(mDestination.latitude, mDestination.longitude,
                CoreBaseApplication.APPLICATION_DEFAULT_ACCURACY, mArrivalTime, sectionType);
    }

    private void drawPrediction() {
        // Only the lookup table is reset here; clearPrediction is what calls clearMap.
        mDrawnSections.clear();
        for (SiuSection section : mPrediction.getSections()) {
            Polygon polygon = mMapHelper.drawPolygon(section);
            // Sections that MapHelper returns no polygon for are skipped, so they never reach the
            // click table.
            if (polygon != null) {
                polygon.setClickable(true);
                mDrawnSections.put(polygon, section);
            }
        }
    }

    private void drawConfigurations() {
        for (SiuParkingConfiguration configuration : mConfigurations) {
            Marker marker = mMapHelper.drawMarker(
                    new LatLng(configuration.getLatitude(), configuration.getLongitude()), null);
            // Title and snippet appear through the SiuInfoWindowAdapter set in onMapReady.
            marker.setTitle(configuration.getSectionDesc());
            marker.setSnippet(configuration.getRateDesc());
        }
    }

    private void trackAnalyticsEvent(SiuMapEvent event) {
        mAnalyticsBO.trackEvent(this, event.getCategory(), event.getAction());
    }

    private void startNavigation() {
        // Locale.US keeps a dot as the decimal sign, e.g. 41.38, 2.17 gives
        // "q=41.380000,2.170000"; a comma locale would give "41,380000" and break the comma
        // between the two values.
        Uri uri = Uri.parse(String.format(Locale.US, "google.navigation:q=%f,%f",
                mDestination.latitude, mDestination.longitude));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siu_map);
        // Order matters: injection first, intent data before any callback reads mVehicle or mZone,
        // views before the presenter can call back into them, and the map last.
        configureDependencies();
        getDataFromIntent();
        setupView();
        initLocationReceiver();
        initPresenter();
        initMap();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The helper gets the map before the flag is set, so no draw runs on an empty helper.
        mMapHelper.initializeMap(googleMap);
        mMapReady = true;
        googleMap.setInfoWindowAdapter(new SiuInfoWindowAdapter(getLayoutInflater()));
        googleMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
            @Override
            public void onPolygonClick(Polygon polygon) {
                // Polygons missing from the table give null and are ignored.
                SiuSection section = mDrawnSections.get(polygon);
                if (section != null) {
                    // The address can still be null if its lookup has not answered yet.
                    mPresenter.loadSectionData(mDestinationAddress, section);
                }
            }
        });
        // While picking a destination on the map, the address follows the map center
        mMapHelper.addCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Outside selection mode, camera moves load nothing.
                if (mSelectingLocation) {
                    mPresenter.loadLocationInformation(cameraPosition.target.latitude,
                            cameraPosition.target.longitude);
                }
            }
        });

        if (mDestination != null) {
            // A destination chosen before the map was ready is shown now, without animation.
            mMapHelper.moveCameraTo(mDestination, ZOOM_VALUE, false);
        }
        // Results that arrived before the map are drawn now
        if (mPrediction != null) {
            drawPrediction();
        }
        if (mConfigurations != null) {
            drawConfigurations();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A screen view is tracked on every onStart, including returns from other screens.
        mAnalyticsBO.trackScreenView(this, AnalyticsScreen.VIEW_SIU_MAP);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ILocationObserver.ACTION_VALID_LOCATION_ACQUIRED);
        filter.addAction(ILocationObserver.ACTION_NO_VALID_LOCATION_ACQUIRED);
        filter.addAction(ILocationObserver.ACTION_NO_VALID_LOCATION_PROVIDERS);
        // Matched by unregisterReceiver in onStop.
        ReceiverHelper.registerNotExported(this, mLocationReceiver, filter);
        // Returning from another screen with a destination set, or while picking one, asks for no
        // new fix.
        if (mDestination == null && !mSelectingLocation) {
            requestLocation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Updates also stop here, so a fix requested before onStop is not applied later.
        unregisterReceiver(mLocationReceiver);
        mGeolocationManager.stopLocation();
    }

    @Override
    protected void onDestroy() {
        mPresenter.destroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, a cancelled search or an empty result change nothing.
        if (requestCode != REQUEST_SEARCH || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        GeocodingSearchItemTO item = (GeocodingSearchItemTO) data.getSerializableExtra(SiuSearchActivity.SEARCH_RESULT_ITEM);
        if (item == null) {
            return;
        }
        // An item without an id is a geocoded address; its title is used as the address.
        if (item.getItemId() == null) {
            selectDestination(new LatLng(item.getLatitude(), item.getLongitude()), item.getSearchTitle());
        } else if (item.getItemId() == SEARCH_ITEM_MY_LOCATION) {
            // Reuses the last fix. Without one, mDestination is cleared so processValidLocation
            // adopts the next fix as the destination.
            if (mUserLocation != null) {
                selectDestination(mUserLocation, null);
            } else {
                mDestination = null;
                requestLocation();
            }
        } else if (item.getItemId() == SEARCH_ITEM_SELECT_ON_MAP) {
            // Only the mode changes here; the destination is taken from the map center in
            // onLocationConfirmed.
            mSelectingLocation = true;
            mMapControlsView.enableSelectLocationMode();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a full grant retries; a denial ends the request here.
        if (requestCode == PERMISSIONS_CODE_LOCATION && PermissionHelper.checkAllGranted(grantResults)) {
            requestLocation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // SiuMapControlsCallbacks ------------------------------------------------

    @Override
    public void onSearchLocationClicked() {
        trackAnalyticsEvent(SiuMapEvent.SEARCH_BY_ADDRESS);
        // The chosen item comes back in onActivityResult.
        startActivityForResult(SiuSearchActivity.newIntent(this), REQUEST_SEARCH);
    }

    @Override
    public void onArrivalTimeClicked() {
        // Only tracked here; the chosen time arrives later through onTimeSet.
        trackAnalyticsEvent(SiuMapEvent.SEARCH_BY_TIME);
    }

    @Override
    public void onTimeSet(long timeSet, ArrivalDate arrivalDateSelected) {
        mArrivalTime = timeSet;
        mMapControlsView.displayTime(timeSet, arrivalDateSelected);
        // Reloads the prediction for the current destination; with no destination yet only the
        // time changes.
        loadPrediction();
    }

    @Override
    public void onLocationConfirmed() {
        // The mode ends before selectDestination moves the camera, so that move does not trigger a
        // second address lookup.
        mSelectingLocation = false;
        mMapControlsView.enablePredictionMode();
        // If the map is not ready, the mode ends without a new destination.
        if (mMapReady) {
            selectDestination(mMapHelper.getCurrentMapCenter(), null);
        }
    }

    @Override
    public void onMapCentered() {
        // Without a fix, a new one is requested; it becomes the destination only if none exists.
        if (mUserLocation != null) {
            mMapHelper.moveCameraTo(mUserLocation, ZOOM_VALUE, true);
        } else {
            requestLocation();
        }
    }

    @Override
    public void onNavigateToMapClicked() {
        trackAnalyticsEvent(SiuMapEvent.NAVIGATION_MODE);
        // The tap is tracked even when there is nowhere to navigate to.
        if (mDestination == null) {
            return;
        }
        // The user confirms before navigation leaves the application; cancelling only tracks the
        // end event.
        DialogHelper.showTwoButtonDialog(this, null, getString(R.string.leaving_application_warning),
                getString(R.string.dialog_accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        trackAnalyticsEvent(SiuMapEvent.START_NAVIGATION_MODE);
                        startNavigation();
                    }
                },
                getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        trackAnalyticsEvent(SiuMapEvent.END_NAVIGATION_MODE);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * With a vehicle and a zone (opened from the main screen) the parking starts; without them the
     * user has no session yet and is sent to log in or create an account.
     */
    @Override
    public void onStartClicked() {
        // Both a vehicle and a zone are needed; a missing one is treated as no session.
        if (mVehicle != null && mZone != null) {
            trackAnalyticsEvent(SiuMapEvent.START_PARKING);
            Intent startParkingIntent = new Intent(this, StartParkingActivity.class);
            startParkingIntent.putExtra(EXTRA_VEHICLE, mVehicle);
            startParkingIntent.putExtra(EXTRA_ZONE, mZone);
            startActivity(startParkingIntent);
        } else {
            trackAnalyticsEvent(SiuMapEvent.NEW_ACCOUNT);
            startActivity(LoginActivity.newIntent(this));
        }
    }

    @Override
    public void onInformationClicked() {
        startActivity(SiuInformationActivity.newIntent(this));
    }

    // SiuPredictionView ------------------------------------------------------

    @Override
    public void hideLoadingPrediction() {
        mMapControlsView.hideProgress();
    }

    @Override
    public void showLoadingPrediction() {
        mMapControlsView.showProgress();
    }

    @Override
    public void showLoadError() {
        mUserFeedbackHelper.showError(mContainer, getString(R.string.data_could_not_be_loaded));
    }

    @Override
    public void showLoadTimeoutError() {
        mUserFeedbackHelper.showError(mContainer, getString(R.string.siu_load_timeout_error));
    }

    @Override
    public void showNoResultsFound() {
        mUserFeedbackHelper.showNoResultsFoundError(mContainer, getString(R.string.siu_no_results_found));
    }

    @Override
    public void showPrediction(SiuPrediction siuPrediction) {
        // Kept even before the map is ready, and the filter view is shown at once.
        mPrediction = siuPrediction;
        mFilterView.setVisibility(View.VISIBLE);
        if (mMapReady) {
            drawPrediction();
        }
    }

    /**
     * Opens the info window of a marker on the section's first point, with the address and the
     * section's description.
     */
    @Override
    public void showSectionInformation(String userLocation, SiuSection siuSection) {
        // Needs a ready map and at least one point; the marker goes on the section's first point.
        if (!mMapReady || siuSection.getPoints().isEmpty()) {
            return;
        }
        SiuPoint point = siuSection.getPoints().get(0);
        // Removing the previous marker keeps at most one section marker on the map.
        if (mSectionMarker != null) {
            mSectionMarker.remove();
        }
        Marker marker = mMapHelper.drawMarker(new LatLng(point.getLatitude(), point.getLongitude()), null);
        mSectionMarker = marker;
        marker.setTitle(userLocation);
        marker.setSnippet(siuSection.getBasicDescription());
        marker.showInfoWindow();
    }

    @Override
    public void showLocationInformation(String userLocation) {
        // Stored so later section clicks pass the same address to loadSectionData.
        mDestinationAddress = userLocation;
        mMapControlsView.displayAddress(userLocation);
    }

    @Override
    public void showConfigurations(List<SiuParkingConfiguration> configurations) {
        // Stored and drawn now only if the map is ready; onMapReady draws them otherwise.
        mConfigurations = configurations;
        if (mMapReady) {
            drawConfigurations();
        }
    }

    @Override
    public void clearPrediction() {
        // Results and the click table are reset whether or not the map is ready; the map itself is
        // cleared only when it exists.
        mPrediction = null;
        mConfigurations = null;
        mDrawnSections.clear();
        mFilterView.setVisibility(View.GONE);
        if (mMapReady) {
            mMapHelper.clearMap();
        }
    }
}
