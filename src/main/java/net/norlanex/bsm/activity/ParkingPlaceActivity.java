/*
 * Shows a map with a parking spot, read from a ParkingConfiguration in the launching intent's
 * extras or from a ticket when one is set, together with the device's current position. onCreate
 * asks for the map asynchronously. When the map is ready it is configured, the spot's coordinates
 * and section label are chosen, and both markers are drawn. Meanwhile the application is asked to
 * start location updates, and the activity listens for broadcasts about the result while it is
 * resumed. A valid fix stops the updates and redraws, and a failure restarts the request. Drawing
 * and camera fitting share the marker list.
 */
package net.norlanex.bsm.activity;

import app.common.ReceiverHelper;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;

import cat.bcn.areadum.R;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.ui.base.BaseActivity;
import app.common.AnalyticsHelper;
import app.locale.MarkerIconHelper;
import net.norlanex.android.application.ParkingApplication;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.analytics.AnalyticsScreen;
import net.norlanex.bsm.apparkbcncore.helper.LogHelper;
import net.norlanex.bsm.bo.ParkingConfiguration;
import net.norlanex.bsm.bo.ParkingTicket;

public class ParkingPlaceActivity extends BaseActivity {
	private static final String TAG = LogHelper.makeLogTag(ParkingPlaceActivity.class);
	
	/**
	 * Lowest zoom the map allows. ZOOM_VALUE, 18, lies above it, so the centring zoom in
	 * zoomOnLocation is never clamped.
	 */
	private static final float MIN_ZOOM_LEVEL = 15;
	private static final int ZOOM_VALUE= 18;
	private static final String LOCATION_KEY = "parkingLocation";
	private static final int MARKER_FIT_PADDING = 50;
	private static final float STROKE =2f;
	private static final String LOCATION_DESCRIPTION = "Mobile Location";
	
	private Location parkingLocation = null;
	/**
	 * Markers drawn on the current pass. setupMapLimits reads their positions to decide whether
	 * the camera must widen.
	 */
	private List<Marker> mMarkers;
	private GoogleMap mMap;
	private BroadcastReceiver receiver;
	private IntentFilter filter = new IntentFilter();
	private ParkingTicket mParkingTicket;
	private ParkingConfiguration mParkingConfiguration;
	
	/**
	 * Spot position and its section label, set by setUpMarkers. While mLocation is null only the
	 * device marker is drawn, and the camera centres on the device.
	 */
	private LatLng mLocation;
	private String mMarkerText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_place_screen);
		init();
		initListeners();
	}

	private void init() {
		initializeToolbar();
		enableUp(true);
		
		mMarkers = new ArrayList<>();
		parkingLocation = getLocation();
		
		Bundle extras = getIntent().getExtras();
		mParkingConfiguration = (ParkingConfiguration) extras.getSerializable("ParkingConfiguration");
		
		MapFragment mapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.mapviewCarLocation);
		// mMap stays null until onMapReady runs, so broadcast handlers that redraw check it first.
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			
			@Override
			public void onMapReady(GoogleMap googleMap) {
				mMap = googleMap;
				
				configureMap();
				setUpMarkers();
			}
		});
		// Location updates start at once, alongside map loading, and the loading indicator stays
		// up until one of the location broadcasts arrives.
		startUserLocationUpdate();
	}
	
	private void configureMap() {
		mMap.getUiSettings().setMyLocationButtonEnabled(false);
		// The built-in position layer is off because the device position is drawn as a custom
		// marker in drawLocationAndPlace.
		mMap.setMyLocationEnabled(false);
		mMap.getUiSettings().setMapToolbarEnabled(false);
		mMap.setMinZoomPreference(MIN_ZOOM_LEVEL);
		mMap.getUiSettings().setCompassEnabled(false);
	}
	
	/**
	 * Returns whatever ParkingApplication currently holds, which may be null before any fix.
	 * getLocationData is static, so the instance check only decides whether it is called.
	 */
	private Location getLocation() {
		Location mobileLocation = null;
		
		ParkingApplication parkingApp = (ParkingApplication) getApplication();
		
		if (parkingApp != null) {
			mobileLocation = ParkingApplication.getLocationData();
		}
		
		return mobileLocation;
	}
	
	private void drawLocationAndPlace() {
		
		Location mobileLocation = getLocation();
		
		mMap.clear();
		mMarkers.clear();
		
		//Mobile
		if(mobileLocation != null) {
			LatLng currentLocation =  new LatLng(mobileLocation.getLatitude(),mobileLocation.getLongitude());

			Marker parkMarker= mMap.addMarker( new MarkerOptions() 
			.position(currentLocation)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maps_indicator_current_position)));
			
			// mMarkers is cleared together with the map, so the list used for bounds holds only
			// the markers drawn on this pass.
			mMarkers.add(parkMarker);
			
		}
		
		//Parking Place
		if (mLocation != null) {
			Marker parkMarker= mMap.addMarker( new MarkerOptions() 
			.position(mLocation)
			.icon(BitmapDescriptorFactory.fromBitmap(MarkerIconHelper.createMarkerIcon(this, R.drawable.ic_map_zone_marker, mMarkerText, 12))));
			
			mMarkers.add(parkMarker);
			
		}
		
		// The spot takes precedence for centring. For example, a configuration for section 5
		// centres at zoom 18 on its coordinates even if the device is far away. setupMapLimits
		// then widens the view if the device marker falls outside.
		if (mLocation != null) {
			zoomOnLocation(mLocation);
		} else if (mobileLocation != null) {
			zoomOnLocation(new LatLng (mobileLocation.getLatitude(),mobileLocation.getLongitude()));
		}
		

	}
	
	/**
	 * A ticket wins over the configuration. With neither, mLocation keeps its value and the label
	 * is empty.
	 */
	private void setUpMarkers() {
		
		if (mParkingTicket != null) {
			
			mLocation = new LatLng(mParkingTicket.getLatitude(), mParkingTicket.getLongitude());
			mMarkerText = Integer.toString(mParkingTicket.getSectionID());
		} else if (mParkingConfiguration != null) {
			mLocation = new LatLng(mParkingConfiguration.getLatitude(), mParkingConfiguration.getLongitude());
			mMarkerText = Integer.toString(mParkingConfiguration.getSectionID());
		} else
			mMarkerText = "";
		
		setMap();
	}
	
	private void setMap() {
		// Fitting waits for the map to finish loading, so that the projection's visible region
		// matches the rendered viewport.
		mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				setupMapLimits();
			}

		});
		
		if (mMap != null) {
			drawLocationAndPlace();
		
		}

	}
	
	/**
	 * Set up map limits to show all markers on the screen.
	 * */
	private void setupMapLimits() {

		// Every marker position goes into the builder, but the camera moves only if at least one
		// marker lies outside the visible region. With no markers the loop is skipped, the flag
		// stays true, and build(), which rejects an empty builder, is never reached.
		com.google.android.gms.maps.model.LatLngBounds.Builder b = new LatLngBounds.Builder();

		boolean areMarkersVisible = true;

		LatLngBounds r = mMap.getProjection().getVisibleRegion().latLngBounds;
		
		for (int i = 0; i < mMarkers.size(); i++) {

			com.google.android.gms.maps.model.LatLng lat = mMarkers.get(i)
					.getPosition();
			
			b.include(new LatLng(lat.latitude, lat.longitude));
			
			if (!r.contains(lat))
				areMarkersVisible = false;

		}
		
		if (!areMarkersVisible) {

			com.google.android.gms.maps.CameraUpdate cu2 = com.google.android.gms.maps.CameraUpdateFactory
					.newLatLngBounds(b.build(), MARKER_FIT_PADDING);
			mMap.animateCamera(cu2);
		}
		

	}
	
	private void startUserLocationUpdate() {

		ParkingApplication parkingApp = (ParkingApplication) getApplication();
		
		if (parkingApp != null) {
			showLoadingActivityData(true);

			parkingApp.startLocation();
		}
	}

	/**
	 * Only the filter and receiver are built here. Registration happens in onResume and is undone
	 * in onPause.
	 */
	private void initListeners() {
		filter.addAction("net.norlanex.geolocationservice.NO_VALID_LOCATION_ACQUIRED");
		filter.addAction("net.norlanex.geolocationservice.NO_VALID_LOCATION_PROVIDERS");
		filter.addAction("net.norlanex.geolocationservice.VALID_LOCATION_ACQUIRED");

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				
				// Each branch hides the indicator. The process methods hide it again, which has no
				// further effect.
				if (intent.getAction().equals("net.norlanex.geolocationservice.NO_VALID_LOCATION_ACQUIRED")) {
					showLoadingActivityData(false);
					processNoValidLocation();
					
				} else if (intent
                        .getAction()
                        .equals("net.norlanex.geolocationservice.NO_VALID_LOCATION_PROVIDERS")) {
					showLoadingActivityData(false);
					processNoLocationProviders();

                } else if (intent.getAction().equals("net.norlanex.geolocationservice.VALID_LOCATION_ACQUIRED")) {
					showLoadingActivityData(false);
					processValidLocation();
					
				}
				
			}

		};

	}
	
	/**
	 * A failed attempt restarts the request, which shows the indicator again. Retries therefore
	 * continue until a valid fix is broadcast.
	 */
	private void processNoLocationProviders() {
		showLoadingActivityData(false);
		startUserLocationUpdate();
	}
	
	private void processNoValidLocation() {
		showLoadingActivityData(false);
		startUserLocationUpdate();
	}
	
	private void zoomOnLocation(LatLng locationZone) {
		
		if (mMap != null) {
		
			// moveCamera jumps to the centre instantly, and only the zoom to ZOOM_VALUE is
			// animated around that centre.
			com.google.android.gms.maps.CameraUpdate cu1 = com.google.android.gms.maps.CameraUpdateFactory.newLatLng(locationZone);
			com.google.android.gms.maps.CameraUpdate cu2 = com.google.android.gms.maps.CameraUpdateFactory.zoomTo(ZOOM_VALUE);
			mMap.moveCamera(cu1);
			mMap.animateCamera(cu2);
		}
	
	}
	
	private void processValidLocation() {
		showLoadingActivityData(false);

		ParkingApplication parkingApp = (ParkingApplication) getApplication();
		// Updates stop after the first valid fix. The redraw then reads the fix the application
		// has stored.
		parkingApp.stopLocation();
		
		//Drawing location
		if (mMap != null) {
			drawLocationAndPlace();
			// The bounds are checked directly here, so the view is re-fitted each time a new
			// device marker is drawn.
			setupMapLimits();
		}
	}

	@Override
	protected void onPause() {
		// The receiver is registered only between onResume and onPause, so broadcasts sent while
		// the activity is paused are not handled.
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReceiverHelper.registerNotExported(this, receiver, filter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.trackScreen(this, AnalyticsScreen.VIEW_PARKING_PLACE);
	}

}
