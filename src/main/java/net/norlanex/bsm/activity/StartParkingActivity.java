/*
 * Runs the screen where a user picks a parking zone on a map and starts a parking session for the
 * vehicle and zone type passed in the launching intent. onStart asks for location permissions, and
 * onResume registers a broadcast receiver, then either replays a stored start-parking result or
 * requests a location fix. A valid-location broadcast draws the user on the map and asks
 * MobileParkingService for parking configurations, whose broadcast fills a one-row adapter and
 * draws a marker per configuration. Tapping a marker selects a configuration index and reveals the
 * start button, which sends the start request. The start-result broadcast saves session data and
 * leads back to the main screen, while the static mIsRunning flag blocks repeat starts and back
 * navigation in between.
 */
package net.norlanex.bsm.activity;

import app.common.ReceiverHelper;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cat.bcn.areadum.R;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.ui.base.BaseActivity;
import app.chrono.ChronoState;
import app.common.AnalyticsHelper;
import app.common.AppLogger;
import app.common.DialogHelper;
import app.common.StringUtils;
import app.locale.MarkerIconHelper;
import net.norlanex.android.application.AppFlags;
import net.norlanex.android.application.ParkingApplication;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.app.SessionManager;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.apparkbcncore.helper.PermissionHelper;
import net.norlanex.bsm.apparkbcncore.listener.OnPermissionRequestCancelled;
import net.norlanex.bsm.bo.MobileContext;
import net.norlanex.bsm.bo.ParkingConfiguration;
import net.norlanex.bsm.bo.ParkingConfigurations;
import net.norlanex.bsm.bo.ParkingDeferredStop;
import net.norlanex.bsm.bo.ParkingTicket;
import net.norlanex.bsm.bo.SessionData;
import net.norlanex.bsm.bo.Vehicle;
import net.norlanex.bsm.bo.ZoneType;
import net.norlanex.bsm.common.DumValidationHelper;
import net.norlanex.bsm.dao.BSMErrorCodes;
import net.norlanex.bsm.dao.dto.ExceptionDto;
import net.norlanex.bsm.service.MobileParkingService;

public class StartParkingActivity extends BaseActivity implements
		ActivityCompat.OnRequestPermissionsResultCallback, OnPermissionRequestCancelled {

	 /**
	  * Request code shared by the permission request and both permission callbacks, so they can
	  * recognise the location request among others.
	  */
	 private static final int PERMISSIONS_CODE_LOCATION = 0;
	 // Location permissions
	 private final static String[] PERMISSIONS_LOCATION = {
	     Manifest.permission.ACCESS_FINE_LOCATION,
	     Manifest.permission.ACCESS_COARSE_LOCATION
	     };
	 
	/**
	 * Static, so the busy state is shared by every instance of this activity. It is set when a
	 * start is attempted, cleared when configurations arrive or a start result is processed, and
	 * checked by onBackPressed, parkingStart and the list click listener.
	 */
	private static boolean mIsRunning = false;
	/**
	 * processZoneCodeTextChange shows the start button only when the typed text is longer than
	 * this; with 0, any non-empty text shows it and clearing the field hides it.
	 */
	private final int ZONE_CODE_MINIMUM_LENGTH = 0;
	/**
	 * Padding in pixels around the fitted bounds when the camera is moved to expose configuration
	 * markers.
	 */
	private static final int MARKER_FIT_PADDING = 20;
	private static final float STROKE = 2.0f;
	/**
	 * Zoom level used by zoomOnLocation when centring on the user's position.
	 */
	private static final int ZOOM_VALUE = 17;
	private static final float MIN_ZOOM_LEVEL = 15;
	private static final String TAG = StartParkingActivity.class.getCanonicalName();

	/** Default coordinate latitude */
	private final double DEFAULT_LAT = -1;
	/** Default coordinate longitude */
	private final double DEFAULT_LON = -1;

	/**
	 * Both come from the launching intent's "Zone" and "Vehicle" extras; parkingStart reads their
	 * IDs, so they are expected to be set before any start request is sent.
	 */
	private ZoneType mZone;
	private Vehicle mVehicle;

	private LinearLayout startParkingButtonLayout;
	private EditText parkingZoneCodeField;
	private TextView txtParkingPriceList;
	private TextView txtStartParkingVehicleData;
	/**
	 * The list view and its adapter show only the currently selected configuration, not the whole
	 * list.
	 */
	private ListView parkingConfListView = null;
	private ParkingConfArrayAdapter listAdapter = null;
	/**
	 * Replaced on every configurations-ok broadcast; the marker tap handler, the list click
	 * listener and the start button all index into its list.
	 */
	private ParkingConfigurations parkingConfigurations = null;
	
	/**
	 * Position in parkingConfigurations of the configuration the start button will use. init sets
	 * it to 0, so the first configuration is the default until a marker tap changes it.
	 */
	private int indexParkingSelected = -1;
	/**
	 * Actions are added in init; the filter is registered in onResume and released in onPause
	 * together with the receiver.
	 */
	private IntentFilter filter = new IntentFilter();

	// Session data
	private SessionData sessionData;

	private GoogleMap mMap;
	private BroadcastReceiver receiver;
	private ParkingTicket parkingTicket = null;

	/**
	 * Holds only the configuration markers added by addParkingOverlay; the user-position marker is
	 * never added, so tapping it cannot select a configuration.
	 */
	List<Marker> mMapConfigurationMarkers;
	Marker mSelectedMarker;
	
	// On map marker click listener
	GoogleMap.OnMarkerClickListener myOnMarkerClickListener = new GoogleMap.OnMarkerClickListener() {

		// Returning true marks the tap as handled, so the map's default tap behaviour is replaced
		// by the steps below.
		@Override
		public boolean onMarkerClick(Marker marker) {
			if (marker != null) {
				LatLng latLng = marker.getPosition();

                CameraUpdate cu = CameraUpdateFactory.newLatLng(latLng);
                mMap.animateCamera(cu);

				// Only configuration markers change the selection; any other marker just gets the
				// camera update above.
				if (mMapConfigurationMarkers.contains(marker)) {
					mSelectedMarker = marker;

                     marker.showInfoWindow();

					// The value passed here is compared with each configuration's section
					// description to pick the selected index.
					ActualizarListadoTarifas(marker.getTitle());
				}
				
				// Hiding the zone code field switches the start button to its selected-index
				// branch instead of the typed-code branch.
				parkingZoneCodeField.setVisibility(View.GONE);
			} else {
				mSelectedMarker = null;
			}

			return true;
		}
	};

	/**
	 * Instantiates the Map for zone picking
	 */
	private void doDefaultMapConfiguration() {

		// Default centre and zoom are read as string resources and parsed below; a value that
		// fails to parse is logged and the camera move is skipped.
		String defaultLat = getResources().getString(
				R.string.map_default_center_lat);
		String defaultLon = getResources().getString(
				R.string.map_default_center_lon);
		String defaultZoom = getResources().getString(R.string.map_default_zoom);

		MapFragment mapFragment =
				(MapFragment)getFragmentManager()
				.findFragmentById(R.id.mapviewLocation);

		// The map arrives asynchronously, and mMap is assigned only in this callback, which also
		// applies configureMap once.
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				mMap = googleMap;

				configureMap();
			}
		});

		LatLng currentPos = null;

		try {
			double lat = Double.parseDouble(defaultLat);
			double lon = Double.parseDouble(defaultLon);
			int zoom = Integer.parseInt(defaultZoom);

			currentPos = new LatLng(lat, lon);

            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(currentPos);
            builder.zoom(zoom);
            final CameraPosition cameraPosition = builder.build();

			// The camera move waits until the map is delivered asynchronously.
			mapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					CameraUpdate cameraUpdate =
							CameraUpdateFactory.newCameraPosition(cameraPosition);

					// Move the map to the given position
					googleMap.moveCamera(cameraUpdate);
				}
			});

		} catch (NumberFormatException ex) {
			AppLogger.logError(TAG,
					"Invalid map configuration");
		}
	}

	/**
	 * Applies the map UI options.
	 */
	private void configureMap() {
		// Called once from onMapReady. It applies fixed settings to the map and to the object
		// returned by mMap.getUiSettings(), including MIN_ZOOM_LEVEL.
		mMap.getUiSettings().setMyLocationButtonEnabled(false);

        mMap.setMyLocationEnabled(false);

        mMap.getUiSettings().setMapToolbarEnabled(false);

		mMap.setMinZoomPreference(MIN_ZOOM_LEVEL);
		
		mMap.getUiSettings().setCompassEnabled(false);
	}

	/**
	 * Marks the configuration whose section description equals zone as selected, refreshes the
	 * one-row list and reveals the list and start button. The loop does not break, so if several
	 * configurations match, the last one wins; if none matches, indexParkingSelected keeps its old
	 * value. Example: with descriptions "10", "12", "12" and zone "12", the index ends at 2.
	 */
	public void ActualizarListadoTarifas(String zone)
	{

		AppLogger.logDebug("PARKING ACTIVITY", "Actualizando Listado de tarifas");
		// parkingConfigurations is non-null here because markers, the only callers' source, are
		// drawn only after configurations arrive.
		for (int i = 0; i < parkingConfigurations.getParkingConfigurations().size(); i++) {

			
			ParkingConfiguration pc = (ParkingConfiguration)parkingConfigurations.getParkingConfigurations().get(i);
			// String.valueOf lets the description be compared as text even if it is not a String;
			// contentEquals then compares characters.
			if (zone != null && pc!= null && pc.getSectionDesc() != null && String.valueOf(pc.getSectionDesc()).contentEquals(zone)) {
				
				indexParkingSelected = i;
			}
		}
		
		// The adapter's getView reads indexParkingSelected, so the refresh must follow the index
		// update.
		updateConfList();
		
		txtParkingPriceList.setVisibility(View.GONE);
		LinearLayout linear = (LinearLayout) findViewById(R.id.btnRL);
		linear.setVisibility(View.VISIBLE);
		parkingConfListView.setVisibility(View.VISIBLE);
		
		// Some animation
		int sdkVersion = Build.VERSION.SDK_INT;
		// The fade-in is applied only from API level 11 upward; older devices just show the list.
		if (sdkVersion >= 11) {
			Animation fadeIn =
					AnimationUtils.loadAnimation(this, R.anim.fade_in);
			if (fadeIn != null  && parkingConfListView != null) {

				parkingConfListView.startAnimation(fadeIn);
			}
		}		
	}

	
	/**
	 * Adds a single parking overlay to the map.
	 */
	private void addParkingOverlay(final LatLng geoPoint,
								   final String name,
								   final String description,
								   final int configurationId,
								   final String zoneCode) {
		// Nothing is drawn while the map is not ready, so markers for configurations that arrive
		// before onMapReady are not added.
		if (mMap != null) {
            MarkerOptions marker = new MarkerOptions();
            marker.position(geoPoint);
            marker.title(name);
            marker.snippet(zoneCode);
            marker.anchor( 0.5f, 0.5f);

            Bitmap bmpMarker= MarkerIconHelper.createMarkerIcon(this, R.drawable.ic_map_zone_marker, zoneCode, 12);

            marker.icon(BitmapDescriptorFactory.fromBitmap(bmpMarker));
            Marker gMarker = mMap.addMarker(marker);

            // Recording the marker lets the click listener tell configuration markers from the
            // user-position marker.
            mMapConfigurationMarkers.add(gMarker);
		 
            // The same listener object is set again for every marker; only the last assignment
            // matters.
            mMap.setOnMarkerClickListener(myOnMarkerClickListener);

		}
	}

	/**
	 * Draws one marker per non-null configuration and, if none of them is visible in the current
	 * camera bounds, moves the camera to show the first configuration together with the device
	 * location.
	 */
	private void drawConfigurationsOnMap(ParkingConfigurations parkingConfigurations) {


		AppLogger.logDebug(TAG, "drawConfigurationsOnMap");

		// If no configuration is defined, do not draw any marker and return
		// immediately.
		if (mMap == null || parkingConfigurations == null
				|| parkingConfigurations.getParkingConfigurations() == null
				|| parkingConfigurations.getParkingConfigurations().size() <= 0) {

			return;
		}

		/* Add to the map all teh parking configurations as markers */
		
		AppLogger.logDebug(TAG, "drawConfigurationsOnMap Num config > 1");
		
		for (int i = 0; i < parkingConfigurations.getParkingConfigurations().size(); i++) {

			ParkingConfiguration pc = (ParkingConfiguration) parkingConfigurations
					.getParkingConfigurations().get(i);
			if (pc != null) {

				double lat = pc.getLatitude();
				double lon = pc.getLongitude();
				LatLng point = new LatLng(lat, lon);
				String name = String.valueOf(pc.getSectionDesc());
				String color = pc.getColorDesc();
				int confID = pc.getConfID();

				// The marker label is the section ID in decimal; if reading it throws, the label
				// stays empty and the marker is still added.
				String zoneMarker = "";

				try {

					zoneMarker = Integer.toString(pc.getSectionID());
				} catch (Exception ex) {

					// ToDo, add code for log error
				}

				addParkingOverlay(point, name, color, confID, zoneMarker);
			} else {
				continue;
			}
		}

		if (parkingConfigurations.getParkingConfigurations().size() > 0) {


			if (mMapConfigurationMarkers != null) {

				boolean bMarkerVisible = false;
                // The bounds in visibleBounds are tested against every configuration marker below.
                LatLngBounds visibleBounds = mMap.getProjection().getVisibleRegion().latLngBounds;

				for (int i = 0; i < mMapConfigurationMarkers.size(); i++) {

					// The loop stops at the first marker inside the visible bounds, because one
					// visible marker is enough to leave the camera alone.
					if (visibleBounds.contains(mMapConfigurationMarkers.get(i).getPosition()))
					{
						bMarkerVisible = true;
						break;

					}
				}

				// Example: markers all off-screen, so bounds built from configuration 0 and the
				// device location are fitted with MARKER_FIT_PADDING pixels around them.
				if (bMarkerVisible == false) {

					/* Move the map to exposure the drawn markers */
					ParkingConfiguration pcfg = (ParkingConfiguration) parkingConfigurations.getParkingConfigurations().get(0);

                    LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
                    latLngBounds.include(new LatLng(pcfg.getLatitude(), pcfg.getLongitude()));

                    Location locAux = ParkingApplication.getLocationData();
                    latLngBounds.include(new LatLng(locAux.getLatitude(), locAux.getLongitude()));

                    LatLngBounds bounds = latLngBounds.build();

                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, this.MARKER_FIT_PADDING);
                    mMap.animateCamera(cu);
				}
			}

		}
	}

	/**
	 * Initializes all the required values and fetches complex screen objects.
	 */
	private void init() {

		// Runs from onCreate after setContentView, because every findViewById below needs the
		// inflated layout.
		initializeToolbar();
		enableUp(true);
		setTitle(R.string.start_parking_caption);
		indexParkingSelected = 0;
		
		mMapConfigurationMarkers = new ArrayList<Marker>(0);

		// Must run before showTextData, which reads mVehicle to show the plate.
		getDataFromIntent();

		sessionData = SessionManager.getSessionData();

		Button btn = (Button) findViewById(R.id.btnProcessStartParking);
		btn.setOnClickListener(btnProcessStartParkingOnClickListener);

		startParkingButtonLayout = (LinearLayout) findViewById(R.id.btnRL);

		txtStartParkingVehicleData = (TextView)
				findViewById(R.id.txtStartParkingVehicleData);
		txtParkingPriceList = (TextView)
				findViewById(R.id.txtParkingPriceList);

		parkingConfListView = (ListView)
				findViewById(R.id.vehicleParkingPriceList);

		parkingZoneCodeField = (EditText)
				findViewById(R.id.parkingZoneCodeField);

		// The watcher toggles the start button as the user types a zone code.
		parkingZoneCodeField.addTextChangedListener(zoneCodeTextWatcher);

		if (parkingConfListView != null) {
			parkingConfListView
					.setOnItemClickListener(parkingConfListOnClickListener);
		}
						
		showTextData();

		// Set actions.
		filter.addAction("net.norlanex.mobileparkingservice.configurations.status.error");
		// Configuration and parking-start results come from the parking service, location outcomes
		// from the geolocation service; the receiver below dispatches on these exact action
		// strings.
		filter.addAction("net.norlanex.mobileparkingservice.configurations.status.ok");
		filter.addAction("net.norlanex.mobileparkingservice.parkingstart.status.error");
		filter.addAction("net.norlanex.mobileparkingservice.parkingstart.status.ok");
		filter.addAction("net.norlanex.geolocationservice.NO_VALID_LOCATION_ACQUIRED");		
		filter.addAction("net.norlanex.geolocationservice.NO_VALID_LOCATION_PROVIDERS");
		filter.addAction("net.norlanex.geolocationservice.VALID_LOCATION_ACQUIRED");		
	
		// Created here but registered only in onResume and unregistered in onPause, so broadcasts
		// are handled only while the screen is in the foreground.
		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {

				//Hide loading cursor
				showLoadingActivityData(false);

				if (intent.getAction().equals("net.norlanex.mobileparkingservice.configurations.status.error")) {

					if (intent.getSerializableExtra("ExceptionDto") != null) {
						
						ExceptionDto dto =
								(ExceptionDto)intent
								.getSerializableExtra("ExceptionDto");

						// A zone conflict uses a listener that only dismisses the dialog, keeping
						// the user on this screen; other server errors use mErrorPositiveListener,
						// which goes to the main screen and finishes.
						if (dto.getCode() == BSMErrorCodes.ZoneConflict.getValue()) {

							String sErrorTitle =
									getString(R.string.msg_configuration_recovery_caption);
							String sErrorMessage =
									getString(R.string.msg_start_parking_error);

							DialogHelper.showErrorDialogWithListener(
									dto,
									sErrorTitle,
									sErrorMessage,
									StartParkingActivity.this,
									mZoneConflictErrorPositiveListener, false);

						} else if (dto.getCode() == BSMErrorCodes.ParkingLotsBlocked.getValue()) {

							String sErrorTitle =
									getString(R.string.msg_error_caption);
							String sErrorMessage =
									getString(R.string.msg_start_parking_error);

							DialogHelper.showErrorDialogWithListener(
									dto,
									sErrorTitle,
									sErrorMessage,
									StartParkingActivity.this,
									mErrorPositiveListener, false);

						} else {
							String sErrorTitle =
									getString(R.string.msg_configuration_recovery_caption);
							String sErrorMessage =
									getString(R.string.msg_start_parking_error);

							DialogHelper.showErrorDialogWithListener(
									dto,
									sErrorTitle,
									sErrorMessage,
									StartParkingActivity.this,
									mErrorPositiveListener, false);
						}

					} else {
						// With no ExceptionDto in the intent, the error is reported as
						// ErrorUnknown through the code-based dialog.
						BSMErrorCodes code = BSMErrorCodes.ErrorUnknown;
						
						String sErrorTitle =
								getString(R.string.msg_configuration_recovery_caption);
						String sErrorMessage =
								getString(R.string.msg_start_parking_error);

						DialogHelper.showCodeErrorDialogWithListener(
								code,
								sErrorTitle,
								sErrorMessage,
								StartParkingActivity.this,
								mErrorPositiveListener, false);
					}

				} else if (intent.getAction().equals(
						"net.norlanex.mobileparkingservice.configurations.status.ok")) {
					
					if (intent.getExtras() != null) {
						
						// A non-empty list fills the adapter, hides the list until a marker is
						// picked and draws the markers; an empty or missing list shows a dialog
						// whose okError sends the user to the main screen.
						parkingConfigurations = (ParkingConfigurations) intent.getExtras().getSerializable("ParkingConfigurations");

						// Initialize the list.
						if (parkingConfigurations != null
								&& parkingConfigurations
										.getParkingConfigurations() != null
								&& parkingConfigurations
										.getParkingConfigurations().size() != 0) {

							if (parkingConfListView != null
									&& parkingConfigurations != null) {

								listAdapter = new ParkingConfArrayAdapter(
										StartParkingActivity.this,
										parkingConfigurations
												.getParkingConfigurations());

								parkingConfListView.setAdapter(listAdapter);

							}

							// prepareForNumOfConfigurations hides the list and start button first;
							// a later marker tap shows them again through
							// ActualizarListadoTarifas.
							prepareForNumOfConfigurations();
							drawConfigurationsOnMap(parkingConfigurations);
							// Clears the busy flag so back navigation and starting are allowed
							// once configurations are shown.
							mIsRunning = false;

						}

						else {
							String sErrorTitle = getString(R.string.msg_configuration_recovery_caption);
							String sErrorMessage = getString(R.string.msg_configuration_recovery_empty);

							DialogHelper.showActionDialog(sErrorTitle,
									sErrorMessage, StartParkingActivity.this,
									okError, false);
						}
					}

				} else if (intent
						.getAction()
						.equals("net.norlanex.mobileparkingservice.parkingstart.status.error")) {

					processParkingReadyError(intent);

				} else if (intent
						.getAction()
						.equals("net.norlanex.mobileparkingservice.parkingstart.status.ok")) {

					processParkingReadyOk(intent);

				} else if (intent
						.getAction()
						.equals("net.norlanex.geolocationservice.NO_VALID_LOCATION_ACQUIRED")) {
					processNoValidLocation();

				} else if (intent
						.getAction()
						.equals("net.norlanex.geolocationservice.NO_VALID_LOCATION_PROVIDERS")) {
					processNoLocationProviders();

				} else if (intent
						.getAction()
						.equals("net.norlanex.geolocationservice.VALID_LOCATION_ACQUIRED")) {

					processValidLocation();

				}
			}
		};
	}


	/**
	 * Does nothing unless both location permissions are granted; onRequestPermissionsResult calls
	 * it again after a grant. The outcome arrives later as one of the geolocation broadcasts in
	 * the filter.
	 */
	private void requestLocation() {

		if (PermissionHelper.arePermissionsGranted(this, PERMISSIONS_LOCATION)) {
			//Request location
			ParkingApplication app = (ParkingApplication) getApplication();

			if (app != null) {

				showLoadingActivityData(true);

				String text = getResources().getString(R.string.start_parking_locating_info);
				if (text != null) {
					DialogHelper.showErrorToast(null, text);
				}

				// The loading indicator shown above is hidden by whichever location broadcast
				// arrives next.
				app.startLocation();
			}
		}
    }


	/*
	 * Retrieves the current ParkingConfigurations that can pick.
	 */
	private void retrieveParkingConfigurations() {

		// Needs a stored location, a mobile context and a zone type; if the context or zone is
		// missing it only logs. The result arrives as a configurations status broadcast.
		ParkingApplication app = (ParkingApplication) getApplication();

		if (app != null) {

			Location loc = ParkingApplication.getLocationData();

			if (loc != null) {

				MobileParkingService mbSvr = new MobileParkingService();

				if (sessionData.getMobileContext() != null && mZone != null) {
					
					// Show the loading cursor
					showLoadingActivityData(true);

					mbSvr.getParkingConfigurations(
                            sessionData.getMobileContext(),
                            mZone.getZoneTypeID(),
                            loc.getLatitude(),
                            loc.getLongitude(),
                            loc.getAccuracy());
				} else {
					LogHelper.d(TAG, "retrireveParkingConfigurations unnexpected NULL");
				}

			}
		}		
	}

	/**
	 * Adapter that shows the selected parking configuration.
	 */
	private class ParkingConfArrayAdapter extends
			ArrayAdapter<ParkingConfiguration> {
		/**
		 * getCount always reports one row, and getView fills it with the configuration at
		 * indexParkingSelected rather than the row position.
		 */
		private final Context context;
		private final ArrayList<ParkingConfiguration> parkingConfigList;

		public ParkingConfArrayAdapter(Context context,
				ArrayList<ParkingConfiguration> parkingConfigList) {

			// The superclass is given no items; the list is kept in parkingConfigList and read
			// directly in getView.
			super(context, R.layout.parking_conf_row, android.R.id.text1);
			
			this.context = context;
			this.parkingConfigList = parkingConfigList;

			parkingConfigList.size();
			AppLogger.logDebug(TAG, "ParkingConfArrayAdapter");
		}

		@Override
		public int getCount() {
			
			if (parkingConfigList != null) {
				parkingConfigList.size();
			}
			
			// Only the selected configuration is shown
			return 1;
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ParkingConfiguration parkingConfig = null;
			
			// A row is built only when indexParkingSelected lies within the list and the list is
			// longer than position.
			if ( parkingConfigList != null && parkingConfigList.size() > position && indexParkingSelected < parkingConfigList.size() && indexParkingSelected >= 0) {
				
				parkingConfig = (ParkingConfiguration) parkingConfigList.get(indexParkingSelected);
				
			} else {
				return null;
			}
			
			if (parkingConfig != null) {
				View rowView = inflater.inflate(R.layout.parking_conf_row,
						parent, false);

				TextView tvZone = (TextView) rowView
						.findViewById(R.id.txtRowZoneLine);
				TextView tvFirstLine = (TextView) rowView
						.findViewById(R.id.txtRowFirsLine);
				TextView tvSecondLine = (TextView) rowView
						.findViewById(R.id.txtRowSecondLine);

				// txtRowZoneLine
				
				String sColorDesc = null;
				if (parkingConfig.getColorDesc() != null
						&& parkingConfig.getColorDesc().length() > 0) {
					
					sColorDesc = parkingConfig.getColorDesc();
					
				}


				// The zone line is the "zone" string resource, a space and the section ID, for
				// example "Zone 12".
				String sZone = StartParkingActivity.this.getResources().getString(
						R.string.zone)
						+ " " + Integer.toString(parkingConfig.getSectionID());
				
				tvZone.setText(sZone);
				
				
				// txtRowFirsLine
				String sFirstLine = sColorDesc;
				
				if (mZone != null && mZone.getDescription() != null) {
					
					if ( sColorDesc == null ) {
						
						sFirstLine = mZone.getDescription();
					} else {
						
						sFirstLine = sColorDesc + " "
								+ mZone.getDescription();						
					}
					
				}
			
				if (parkingConfig.getRateDesc() != null
						&& parkingConfig.getRateDesc().length() > 0) {
					
					if ( sFirstLine == null ) {
						
						sFirstLine = " - " + parkingConfig.getRateDesc();						
					} else {
						
						sFirstLine = sFirstLine + " - "
								+ parkingConfig.getRateDesc();												
					}
				}
				
	
				// If none of color, zone description or rate is present, the first line keeps its
				// layout text.
				if(sFirstLine != null) {
					
					tvFirstLine.setText(sFirstLine);
					
				}				
				
				
				// txtRowSecondLine
				
				if (parkingConfig.getScheduleDesc() != null
						&& parkingConfig.getScheduleDesc().length() > 0) {
					
					tvSecondLine.setText(parkingConfig
							.getScheduleDesc());
				}
				

				return rowView;
			} else {
				
				return null;
				
			}
		}
	}

	/**
	 * Performs the parking start process.
	 */
	private void parkingStart(ParkingConfiguration parkingConfiguration) {
		
		// A null configuration is ignored; otherwise the static busy flag rejects a second start
		// while one is pending.
		if (parkingConfiguration != null) {

			if (mIsRunning) {
				return;
			}

			mIsRunning = true;

			showLoadingActivityData(true);

			ParkingApplication app = (ParkingApplication) getApplication();

			if (app != null) {

				Location loc = ParkingApplication.getLocationData();

				// A stored deferred stop supplies the ticket ID sent with the new start; with
				// none, 0 is sent.
				ParkingDeferredStop deferredInfo =
						SessionManager
								.getSessionData()
								.getParkingDeferredStop();

				int newTicketId = 0;

				if (deferredInfo != null) {
					newTicketId = deferredInfo.getTicketId();
				}

				MobileParkingService mbSvr = new MobileParkingService();

				// Real coordinates are sent only when a location exists and the configuration ID
				// is not -1; otherwise -1.0 is sent for both latitude and longitude.
				if (loc != null && parkingConfiguration.getConfID() != -1) {
					mbSvr.parkingStart(
							sessionData.getMobileContext(),
							parkingConfiguration.getSectionID(),
							loc.getLatitude(),
							loc.getLongitude(),
							parkingConfiguration.getConfID(),
							mVehicle.getVehicleID(),
							mZone.getZoneTypeID(),
							newTicketId);

					AppLogger.logDebug(
							TAG,
							"\ufffd parkingStart, loc :" 
							  + loc.getLatitude() + ", " + loc.getLongitude());
				} else {
					mbSvr.parkingStart(
							sessionData.getMobileContext(),
							parkingConfiguration.getSectionID(),
							-1.0,
							-1.0,
							parkingConfiguration.getConfID(),
							mVehicle.getVehicleID(),
							mZone.getZoneTypeID(),
							newTicketId);
					
					AppLogger.logDebug(TAG, "\ufffd parkingStart, loc :" + -1.0
							+ ", " + -1.0);
				}
			}
		}
	}

	/*
	 * Adjusts the UI according to the received ParkingConfigurations.
	 */
	private void prepareForNumOfConfigurations() {
		
        AppLogger.logDebug(TAG, "prepareForNumOfConfigurations");
		
		// Works on the field's value through a local copy.
		ParkingConfigurations parkingConfigurations = this.parkingConfigurations;
		
		if (parkingConfigurations == null
				|| parkingConfigurations.getParkingConfigurations() == null) {
			Intent error = new Intent(
					"net.norlanex.mobileparkingservice.configurations.status.error");
			return;
		}
		if (parkingConfigurations.getParkingConfigurations().size() > 0) {
			String sZoneMessage = null;
			//Getting the zone string from pc
			sZoneMessage = ((ParkingConfiguration) parkingConfigurations
							.getParkingConfigurations().get(0))
							.getSectionDesc();

			// The first configuration's section description is shown in a debug toast and logged.
			DialogHelper.showDebugToast(null, sZoneMessage);
            AppLogger.logDebug(TAG, "\ufffd Zone: " + sZoneMessage);

			ListView pricePL = (ListView) findViewById(R.id.vehicleParkingPriceList);
			LinearLayout btnLayout = (LinearLayout) findViewById(R.id.btnRL);

			if (pricePL != null && btnLayout != null) {

				// Perform adjustments on configurations.
				if (parkingConfigurations.getParkingConfigurations().size() > 0) {

                    AppLogger.logDebug(TAG, "prepareForNumOfConfigurations >1 config.");

					// Shows the "choose" prompt and hides the list and start button until a marker
					// is tapped; the list is also disabled.
					txtParkingPriceList.setVisibility(View.VISIBLE);
					txtParkingPriceList
							.setText(R.string.start_parking_choose);
					parkingConfListView.setVisibility(View.GONE);
					btnLayout.setVisibility(View.GONE);
					pricePL.setEnabled(false);
				}
			}
		} else {
			Intent error = new Intent(
					"net.norlanex.mobileparkingservice.configurations.status.error");
		}
	}

	/**
	 * Updates the values of the listview and redraws it on screen.
	 */
	private void updateConfList() {
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows the start button only while a zone code is typed.
	 */
	private void processZoneCodeTextChange(String sText) {
		// Example: with the minimum at 0, typing "1" shows the button and deleting it hides it
		// again.
		if (sText.length() > ZONE_CODE_MINIMUM_LENGTH) {
			startParkingButtonLayout.setVisibility(View.VISIBLE);
		} else {
			startParkingButtonLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles a successful start from a live broadcast or from the result stored in the
	 * application and replayed by onResume.
	 */
	private void processParkingReadyOk(Intent intent) {

		ParkingApplication app = (ParkingApplication) getApplication();
		ParkingApplication.getFlag(AppFlags.START_PARKING_RESULT);

		// Clears the busy flag before any dialog so back navigation works again.
		mIsRunning = false;
		
		//Hide loading cursor
		showLoadingActivityData(false);

		// Get the parking ticket information and store it in the session data.

		MobileContext mctx =
				(MobileContext) intent
				.getSerializableExtra("MobileContext");

		// The mobile context from the "MobileContext" extra is given the app version before it is
		// saved.
		ParkingApplication parkingApplication =
				(ParkingApplication) getApplication();
		if (parkingApplication != null) {
			mctx.setAppVersion(ParkingApplication.getVersionNumber());
		}

		// Parking Ticket

		parkingTicket = (ParkingTicket) intent
				.getExtras().getSerializable("ParkingTicket");

		// Save the session data.
		updateParkingData(mctx, parkingTicket);

		if (parkingTicket != null) {
			app.startParkingChrono(parkingTicket);
		}
		
		// check chrono state
		ChronoState cs = getBaseApplication().getChronoState();
		
		// When the chrono state is PAUSED, a confirmation dialog appears first and okStart
		// redirects; in every other state the redirect is immediate.
		if (cs == ChronoState.PAUSED) {
			
			String sErrorTitle =
					getString(R.string.msg_start_parking_caption);
			String sErrorMessage =
					getString(R.string.msg_start_parking_ok);

			DialogHelper.showConfirmDialog(
					sErrorTitle,
					sErrorMessage,
					StartParkingActivity.this,
					okStart, false);
		} else {
			redirectToMainScreenOnParkingSuccess();
		}
	}

	/**
	 * Maps the error code to a dialog: UserNotParked also clears the stored deferred stop,
	 * ZoneNotFound only dismisses so the user can retry on this screen, and all other codes or a
	 * missing dto lead to the main screen through okError.
	 */
	private void processParkingReadyError(Intent intent) {
		ParkingApplication.getFlag(AppFlags.START_PARKING_RESULT);
		
		mIsRunning = false;
		
		//Hide loading cursor
		showLoadingActivityData(false);

		if (intent != null) {
			ExceptionDto dto =
					(ExceptionDto)intent.getSerializableExtra("ExceptionDto");
			if ( dto != null) {
				if (dto.getCode() == BSMErrorCodes.UserNotParked.getValue()){
					// Clear the stored deferred stop to avoid sending
					// old deferred stop information.
					SessionManager.saveParkingDeferredStop(null);

					DialogHelper.showConfirmDialog(
							getString(R.string.msg_start_parking_caption),
							getString(R.string.msg_start_parking_error),
							StartParkingActivity.this,
							okError, false);

				} else if (dto.getCode() == BSMErrorCodes.ZoneNotFound.getValue()) {
					
					DialogHelper.showErrorDialogWithListener(
							dto,
							getString(R.string.msg_start_parking_caption),
							getString(R.string.msg_start_parking_error),
							StartParkingActivity.this,
							mInvalidZoneCodeErrorPositiveListener, false);

				} else {
					DialogHelper.showErrorDialogWithListener(
							dto,
							getString(R.string.msg_start_parking_caption),
							getString(R.string.msg_start_parking_error),
							StartParkingActivity.this,
							okError, false);
				}
				
			} else {
				DialogHelper.showConfirmDialog(
						getString(R.string.msg_start_parking_caption),
						getString(R.string.msg_start_parking_error),
						StartParkingActivity.this,
						okError, false);
			}
		}
	}

	/**
	 * Opens the main screen and dismisses the dialog without finishing this activity.
	 */
	DialogInterface.OnClickListener okNoLocation =
			new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			Intent mainIntent =
					new Intent(StartParkingActivity.this, MainScreenActivity.class);
			startActivity(mainIntent);
			dialog.dismiss();
		}
	};

	/**
	 * The dialog's okPreStartError only dismisses, so the user stays on this screen.
	 */
	private void processNoLocationProviders() {
		AppLogger.logDebug(TAG, "processNoLocationProviders");

		ParkingApplication.getFlag(AppFlags.LOCATION_RESULT);

		DialogHelper.showConfirmDialog(
				getString(R.string.msg_start_parking_caption),
				getString(R.string.msg_location_providers_error),
				StartParkingActivity.this,
				okPreStartError, false);

		
		//Hide loading cursor
		showLoadingActivityData(false);
	}

	/**
	 * Same dialog flow as missing providers, but location updates are also stopped.
	 */
	private void processNoValidLocation() {

        AppLogger.logDebug(TAG, "processNoValidLocation");

		ParkingApplication.getFlag(AppFlags.LOCATION_RESULT);

		DialogHelper.showConfirmDialog(
				getString(R.string.msg_start_parking_caption),
				getString(R.string.msg_location_aquired_error),
				StartParkingActivity.this,
				okPreStartError, false);

		//Hide loading cursor
		showLoadingActivityData(false);

		((ParkingApplication) getApplication()).stopLocation();
	}

	/**
	 * Stops location updates, draws the user on the map, then fetches configurations for that
	 * location; retrieval must follow because it reads the stored location.
	 */
	private void processValidLocation() {

		AppLogger.logDebug(TAG,
				"processValidLocation");
		
		ParkingApplication.getFlag(AppFlags.LOCATION_RESULT);

		//Hide loading cursor
		showLoadingActivityData(false);

		// Stop logging location
		((ParkingApplication) getApplication()).stopLocation();

		// Draw the user position on the canvas if available
		drawUserPosition();

		// Retrieve now the ParkingConfigurations it is possible to make parking
		retrieveParkingConfigurations();
	}

	AdapterView.OnItemClickListener parkingConfListOnClickListener =
			new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

            AppLogger.logDebug(TAG, "onItemClick");

			// Shares the static busy flag with parkingStart and onBackPressed, so only one click
			// at a time is handled.
			if (StartParkingActivity.mIsRunning) {
				return;
			}

			StartParkingActivity.mIsRunning = true;

			// The row position is checked against the configuration list size before it is used as
			// an index.
			if (parkingConfigurations != null
					&& parkingConfigurations.getParkingConfigurations() != null
					&& position < parkingConfigurations
							.getParkingConfigurations()
							.size()) {
				
				ParkingConfiguration config =
						(ParkingConfiguration) parkingConfigurations
								.getParkingConfigurations()
								.get(position);
				
				if (config != null) {
					// Save the ParkingConfigurations;
					if (sessionData != null) {
						// The chosen configuration is stored in session data before the start
						// request is sent.
						sessionData.setParkingConfiguration(config);
					}

					StartParkingActivity.this.parkingStart(config);
				}

			}
		}
	};

	private final TextWatcher zoneCodeTextWatcher =
			new TextWatcher()
           {
               // Re-reads the whole field text instead of using the changed range, so the button
               // state always matches the current content.
               @Override
               public void onTextChanged(CharSequence s, int start,
                                         int before, int count) {
                   processZoneCodeTextChange(parkingZoneCodeField.getText().toString());
               }

               @Override
               public void afterTextChanged(Editable s) {
               }

               @Override
               public void beforeTextChanged(CharSequence s, int start,
                                             int count, int after) {
               }
           };

	/**
	 * Called when the button that is used to finish the start parking workflow
	 * is clicked, either there's only one parking configuration available or
	 * the user typed a parking code.
	 */
	View.OnClickListener btnProcessStartParkingOnClickListener =
			new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			ParkingConfiguration config = null;
			
			// The zone code field's visibility picks the source of the configuration: visible
			// means a typed code, hidden means the configuration selected from a marker.
			if (parkingZoneCodeField.getVisibility() == View.VISIBLE) {
				//Zone code scenario

				String code = parkingZoneCodeField.getText().toString();
				
				// An invalid code only shows a toast and returns, so nothing is stored or sent.
				if (!DumValidationHelper.isValidZoneCode(code)) {
					
					DialogHelper.showErrorToast(
							null,
							getString(R.string.start_parking_zone_code_invalid));
				
					return;
				}
				
				// The typed code is turned into a configuration object locally, without looking it
				// up in the received list.
				config = ParkingConfiguration.createConfiguration(code);
				
			} else {
				if (parkingConfigurations != null 
						&& parkingConfigurations.getParkingConfigurations() != null 
						&& indexParkingSelected >=0) {
					
					// indexParkingSelected is either the default 0 or a value set by
					// ActualizarListadoTarifas from within the list.
					config = (ParkingConfiguration) parkingConfigurations
							.getParkingConfigurations()
							.get(indexParkingSelected);
				}
			}
			

			if (config != null) {
				//Save current parking configuration
				if (sessionData != null) {
					sessionData.setParkingConfiguration(config);
				}

				StartParkingActivity.this
						.parkingStart(config);
			} else {
				// Reached when neither branch produced a configuration, for example before any
				// configurations have arrived.
				DialogHelper.showErrorToast(
						null,
						getString(R.string.start_parking_zone_code_not_found));
			}
		}
	};

	/**
	 * Sends the user to the main screen and finishes, so returning does not reopen this screen.
	 */
	DialogInterface.OnClickListener mErrorPositiveListener =
			new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
			Intent mainIntent =
					new Intent(StartParkingActivity.this, MainScreenActivity.class);
			startActivity(mainIntent);
			finish();
		}
	};

	/**
	 * Only dismisses, keeping the user on this screen after a zone conflict.
	 */
	DialogInterface.OnClickListener mZoneConflictErrorPositiveListener =
			new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		}
	};
	
	/**
	 * Only dismisses, so the user can type another zone code.
	 */
	DialogInterface.OnClickListener mInvalidZoneCodeErrorPositiveListener =
			new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
		}
	};

	/**
	 * Unlike mErrorPositiveListener, the activity is started before the dialog is dismissed, then
	 * the screen finishes.
	 */
	DialogInterface.OnClickListener okError = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			Intent intent =
					new Intent(StartParkingActivity.this, MainScreenActivity.class);
			startActivity(intent);
			dialog.dismiss();
			finish();
		}
	};

	/**
	 * Used after a PAUSED chrono: redirects to the main screen with the new-ticket extra.
	 */
	DialogInterface.OnClickListener okStart =
			new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			redirectToMainScreenOnParkingSuccess();
			dialog.dismiss();
		}
	};


	/**
	 * Used for location failures; only dismisses.
	 */
	DialogInterface.OnClickListener okPreStartError =
			new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			
			dialog.dismiss();
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Routes the toolbar up button through onBackPressed, so it is blocked while a start
			// is pending.
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {

		// While a start request is pending, back only shows a wait toast and the screen stays.
		if (mIsRunning) {
			String message =
					getResources().getString(R.string.start_parking_wait);
			if (message != null) {
				DialogHelper.showErrorToast(null, message);
			}

			return;
		}

		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The layout must be set before init, which looks up its views, and before the map
		// fragment is found.
		setContentView(R.layout.start_parking_screen);

		// Initialize screen widgets and variables.
		init();

		doDefaultMapConfiguration();
	}

	@Override
	protected void onPause() {

		// Pairs with the registration in onResume; the receiver is never registered twice.
		unregisterReceiver(receiver);

		super.onPause();
	}


	@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_CODE_LOCATION) {

            boolean allGranted = true;

            // Any denied permission sets allGranted to false; an empty result array leaves it
            // true, but requestLocation re-checks permissions and does nothing without them.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                //Proceed
                requestLocation();
            } else {
                AppLogger.logDebug(TAG, "Cancelled location permission request");
            }

            return;
        }
    }

    @Override
    public void permissionRequestCancelled(String[] permissions, int requestCode) {
        if (requestCode == PERMISSIONS_CODE_LOCATION) {
            AppLogger.logDebug(TAG, "Cancelled location permission request");
        }
    }

    @Override
    protected void onResume() {

		super.onResume();

		// Registered before checking the stored result, so new broadcasts are also caught.
		ReceiverHelper.registerNotExported(this, receiver, filter);

		// A start result stored in the application, for example while this screen was paused, is
		// replayed here instead of requesting a new location.
		Intent flagIntent = ParkingApplication.getFlag(AppFlags.START_PARKING_RESULT);

		if (flagIntent != null) {


			if (flagIntent
					.getAction()
					.equals("net.norlanex.mobileparkingservice.parkingstart.status.error")) {

				processParkingReadyError(flagIntent);

			} else if (flagIntent
					.getAction()
					.equals("net.norlanex.mobileparkingservice.parkingstart.status.ok")) {

				processParkingReadyOk(flagIntent);

			}

		} else {
			
			if (mMap != null) {
                // When no stored result exists, the map is cleared if it is ready, then a new
                // location is requested, which restarts the configuration fetch.
                mMap.clear();
                mMapConfigurationMarkers.clear();
			}

            requestLocation();
        }
	}

	@Override
	protected void onStart() {

		super.onStart();

		// Records the screen view each time the activity becomes visible.
		AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_START_PARKING);

		// Request permissions (first launch)
		requestInitialPermissions();

	}

    // Request permissions
    private void requestInitialPermissions(){

        //Request location
        if (!PermissionHelper.arePermissionsGranted(this, PERMISSIONS_LOCATION)) {

            // Asks only when a permission is missing; the helper either requests it under
            // PERMISSIONS_CODE_LOCATION or gives feedback with the rationale text.
            PermissionHelper.askPermissionsOrGiveFeedback(this, PERMISSIONS_LOCATION,
                    getString(R.string.application_needs_location_permission_to),
                    PERMISSIONS_CODE_LOCATION);
        }
    }

	/**
	 * Shows the active data for this start parking process.
	 */
	private void showTextData() {
		// Shows the vehicle plate when both the view and the plate exist; otherwise the layout
		// text stays.
		if (txtStartParkingVehicleData != null) {
			
			if (mVehicle != null && mVehicle.getPlate() != null) {
				
				txtStartParkingVehicleData.setText(mVehicle.getPlate());
			}
		}
	}

	/**
	 * Extracts the data from the intent and saves it to global variables for
	 * later usage.
	 */
	private void getDataFromIntent() {
		// Both values come from serializable extras under the keys "Zone" and "Vehicle".
		mZone = (ZoneType) getIntent().getSerializableExtra("Zone");
		mVehicle = (Vehicle) getIntent().getSerializableExtra("Vehicle");
	}

	/**
	 * Saves the given objects into the local SessionInformation
	 */
	private void updateParkingData(MobileContext mctx, ParkingTicket parkingTkt) {
		// Stores the server's context and ticket together with this screen's vehicle and zone,
		// then persists the whole session.
		sessionData.setMobileContext(mctx);
		sessionData.setParkingTicket(parkingTkt);

		sessionData.setVehicle(mVehicle);
		sessionData.setZone(mZone);

		SessionManager.saveSessionData(sessionData);
	}

	private void redirectToMainScreenOnParkingSuccess() {

		Intent i = 
				new Intent(StartParkingActivity.this, 
						   MainScreenActivity.class);
		// The extra is the string "true", not a boolean, so the main screen must read it as a
		// string.
		i.putExtra("newTicketStarted",
				String.valueOf(true));
		// CLEAR_TOP removes activities above an existing main screen in its task; this activity
		// does not call finish itself.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * Adds the user position over the BlueDot background.
	 */
	private void drawUserPosition() {

		if (mMap != null) {


			Location location = null;

			if (null != (ParkingApplication) getApplication()) {
				location = ParkingApplication.getLocationData();
			}

			if (location != null)
			{
				AppLogger
				.logDebug(TAG,"\ufffd drawUserPosition location. Lat: " + location.getLatitude());
				AppLogger
				.logDebug(TAG, "\ufffd drawUserPosition location. Lon: " + location.getLongitude());

				// Extract latitude
				double lat = location.getLatitude();

				// Extract longitude
				double lon = location.getLongitude();

				// Build me geo point
				LatLng point = new LatLng(lat, lon);

				// The camera animates to the position before the marker and accuracy circle are
				// added.
				zoomOnLocation(point);

                MarkerOptions marker = new MarkerOptions();
                marker.position(point);
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maps_indicator_current_position));
                // The user marker is not added to mMapConfigurationMarkers, so tapping it does not
                // select a configuration.
                mMap.addMarker(marker);


				// The circle's radius, in meters, comes from the session's minimum accuracy rather
				// than from the fix's own accuracy.
				double radius = SessionManager.getSessionData().getMinAccuracy();

                CircleOptions circle = new CircleOptions();
                circle.center(point);
                circle.radius(radius);
                circle.fillColor(0x150000FF);
                circle.strokeColor(0xFF0000FF);
                circle.strokeWidth(STROKE);

				mMap.addCircle(circle);

				getApplicationContext()
						.getString(R.string.euros_per_hour_server);
				StringUtils.urlDecode(ParkingApplication.EUROS_PER_HOUR_UTF8);
			}
		}
	}


	/**
	 * Animates the camera to the given position.
	 */
	private void zoomOnLocation(LatLng positionForMe) {

		if (mMap != null) {
			

            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.zoom(ZOOM_VALUE);
            builder.target(positionForMe);
            CameraPosition cameraPosition = builder.build();

            // Animates over 500 ms with no completion callback.
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);
			
		}
	}

}
