package net.norlanex.bsm.apparkbcncore.helper;

import android.graphics.Color;
import android.location.Location;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import net.norlanex.bsm.apparkbcncore.R;
import net.norlanex.bsm.apparkbcncore.di.ActivityScope;
import net.norlanex.bsm.apparkbcncore.model.SiuPoint;
import net.norlanex.bsm.apparkbcncore.model.SiuSection;

/**
 * One instance per activity scope. It holds the map and the camera listeners for that activity.
 */
@ActivityScope
public class MapHelper {

    private static final String TAG = LogHelper.makeLogTag(MapHelper.class);
    /**
     * These strings must match the exact section color strings in the data, because the switch in
     * getColoredArrowHead compares them case-sensitively.
     */
    private final String MARKER_COLOR_GREY = "#808080"; //grey
    private final String MARKER_COLOR_GREEN = "#008000"; //green
    private final String MARKER_COLOR_ORANGE = "#FFA500"; //orange
    private final String MARKER_COLOR_RED = "#FF0000"; //red

    /**
     * A section needs at least two points to draw an arrow head, so it must have more than this.
     */
    private static final int MIN_SIU_POINTS_SIZE = 1;
    private static final float LINE_WIDTH = 10;
    private static final float LINE_WIDTH_POLYGON = 2;
    private static final int DEFAULT_COLOR = Color.GRAY;
    /**
     * Offsets taken from the size to reach the last point (size - 1) and the one before it (size -
     * 2).
     */
    private static final int FIRST_SIU_POINT_INDEX = 1;
    private static final int LAST_SIU_POINT_INDEX = 2;
    // Google map variables
    private GoogleMap mMap;
    /**
     * Listeners stay registered for the life of this helper, because there is no method to remove
     * them.
     */
    private final List<GoogleMap.OnCameraChangeListener> mCameraChangeListeners;

    public MapHelper() {
        mCameraChangeListeners = new ArrayList<>();
    }

    /**
     * Adds an alpha component to the given hex color
     *
     * @param hexColor string with hex value of color to add alpha to
     * @param opacity opacity between 0 and 1
     * @return string of color with alpha
     */
    public static String addAlpha(String hexColor, double opacity) {
        // Turns opacity into a two-digit hex alpha, e.g. 0.3 gives round(76.5) = 77, which is
        // "4d", so "#FF0000" becomes "#4dFF0000". This only works with colors written with a
        // leading "#".
        String addAlpha = Long.toHexString(Math.round(opacity * 255));
        addAlpha = hexColor.replace("#", "#" + (addAlpha.length() == 1 ? ("0" + addAlpha) : addAlpha));

        return addAlpha;
    }

    /**
     * Add an arrow head at the end of a section, indicating the direction and coloured properly
     * @param lastSiuPoint - entity object with the last compound point
     * @param lastButOneSiuPoint - entity object with the last but one compound point
     * @param sectionColor - color of section
     */
    private void addArrowHead(SiuPoint lastSiuPoint, SiuPoint lastButOneSiuPoint, String sectionColor) {
        float angle;
        // bearingTo only uses the coordinates, so the provider name has no effect here.
        Location fromLocation = new Location(""); // provider name is unecessary
        fromLocation.setLatitude(lastButOneSiuPoint.getLatitude());
        fromLocation.setLongitude(lastButOneSiuPoint.getLongitude());
        Location toLocation = new Location(""); // provider name is unecessary
        toLocation.setLatitude(lastSiuPoint.getLatitude());
        toLocation.setLongitude(lastSiuPoint.getLongitude());

        // Bearing from the last-but-one point to the last point, in degrees, used to rotate the
        // arrow so it points along the section.
        angle = fromLocation.bearingTo(toLocation);

        mMap.addMarker(new MarkerOptions()
                .position(new LatLng(lastSiuPoint.getLatitude(), lastSiuPoint.getLongitude()))
                .rotation(angle)
                .flat(true)
                .icon(getColoredArrowHead(sectionColor)));
    }

    /**
     * method to receive every map camera position change to handle dynamic selection of pois
     *
     * @param onCameraChangeListener callback to receive every position changes
     */
    public void addCameraChangeListener(GoogleMap.OnCameraChangeListener onCameraChangeListener) {
        mCameraChangeListeners.add(onCameraChangeListener);
    }

    /**
     * Clears the map by removing markers and lines.
     */
    public void clearMap(){
        // Removes every marker, polyline and polygon on the map, including those not added through
        // this helper. It requires initializeMap to have been called first.
        mMap.clear();
    }

    /**
     * Add a marker for the given position
     *
     * @param position to add the marker to
     */
    @NonNull
    public Marker drawMarker(@NonNull LatLng position, @DrawableRes @Nullable Integer drawableRes) {
        MarkerOptions markerOptions = new MarkerOptions().position(position);
        if (drawableRes != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(drawableRes));
        }
        // It requires initializeMap first, because there is no null check on mMap here.
        return mMap.addMarker(markerOptions);
    }

    /**
     * Draws a polygon within map from the latitude and longitude data contained in section object
     *
     * @param section - SiuSection sent to draw polygon.
     */
    @Nullable
    public Polygon drawPolygon(SiuSection section) {
        Polygon polygon;
        int sectionColor;
        // Reads the points before the null check on the map, so a section with no point list fails
        // even when the map is unset.
        int numSiuPoints = section.getPoints().size();

        if (mMap != null) {
            try {
                // The fill and stroke use the section color at 30% opacity. A color that cannot be
                // parsed falls back to grey.
                sectionColor = Color.parseColor(addAlpha(section.getColor(), 0.3));
            } catch (IllegalArgumentException illegalArgumentException) {
                sectionColor = DEFAULT_COLOR;
                LogHelper.e(TAG,
                        "Can't parse color " + section.getColor() + ", assigning default " + sectionColor,
                        illegalArgumentException);
            }
            PolygonOptions polygonOptions = new PolygonOptions().fillColor(sectionColor).strokeColor(sectionColor).strokeWidth(LINE_WIDTH_POLYGON).geodesic(true);
            for (int mapIndex = 0; mapIndex < numSiuPoints; mapIndex++) {
                polygonOptions.add(new LatLng(section.getPoints().get(mapIndex).getLatitude(), section.getPoints().get(mapIndex).getLongitude()));
            }

            // the polygon is added to the map
            polygon = mMap.addPolygon(polygonOptions);
        } else {
            polygon = null;
            LogHelper.e(TAG, "Map must be set before displaying data");
        }
        return polygon;
    }

    /**
     * Draws a polyline on map from the latitude and longitude data contained in section object
     *
     * @param section - SiuSection sent to draw polyline.
     */
    @Nullable
    public Polyline drawSection(SiuSection section) {
        Polyline polyline;
        int sectionColor;
        int numSiuPoints = section.getPoints().size();

        if (mMap != null) {
            try {
                sectionColor = Color.parseColor(section.getColor());
            } catch (IllegalArgumentException illegalArgumentException) {
                sectionColor = DEFAULT_COLOR;
                LogHelper.e(TAG,
                        "Can't parse color " + section.getColor() + ", assigning default " + sectionColor,
                        illegalArgumentException);
            }
            PolylineOptions polylineOptions = new PolylineOptions().color(sectionColor).width(LINE_WIDTH).geodesic(true);
            for (int mapIndex = 0; mapIndex < numSiuPoints; mapIndex++) {
                polylineOptions.add(new LatLng(section.getPoints().get(mapIndex)
                        .getLatitude(), section.getPoints().get(mapIndex).getLongitude()));
            }
            // the polyline is added to the map
            polyline = mMap.addPolyline(polylineOptions);

            // adding arrow head at the end, if section has to show direction
            if (numSiuPoints > MIN_SIU_POINTS_SIZE && section.getShowDirection()) {
                // last siupoint (index == points.size() -1)
                SiuPoint lastSiuPoint = section.getPoints().get((numSiuPoints - FIRST_SIU_POINT_INDEX));

                // last siu point minus one (index == points.size() -2)
                SiuPoint lastButOneSiuPoint = section.getPoints().get((numSiuPoints - LAST_SIU_POINT_INDEX));
                // Passes the raw color string, not the parsed one, so an unmatched string gets the
                // red arrow.
                addArrowHead(lastSiuPoint, lastButOneSiuPoint, section.getColor());
            }
        } else {
            polyline = null;
            LogHelper.e(TAG, "Map must be set before displaying data");
        }
        return polyline;
    }

    public BitmapDescriptor getColoredArrowHead(String color) {
        final int red = R.drawable.arrow_head_red;
        final int green = R.drawable.arrow_head_green;
        final int orange = R.drawable.arrow_head_orange;
        final int grey = R.drawable.arrow_head_grey;

        // A null color throws NullPointerException here. Any unknown string falls through to red.
        switch (color) {
            case MARKER_COLOR_GREY:
                return BitmapDescriptorFactory.fromResource(grey);
            case MARKER_COLOR_GREEN:
                return BitmapDescriptorFactory.fromResource(green);
            case MARKER_COLOR_ORANGE:
                return BitmapDescriptorFactory.fromResource(orange);
            case MARKER_COLOR_RED:
            default:
                return BitmapDescriptorFactory.fromResource(red);
        }
    }

    /**
     * Gets the current center of the map
     * @return position of the map center
     */
    public LatLng getCurrentMapCenter() {
        // It requires initializeMap first, with no null check.
        return mMap.getCameraPosition().target;
    }

    public float getCurrentZoom() {
        return mMap.getCameraPosition().zoom;
    }

    /**
     * Retrieve the map object currently set
     *
     * @return the GoogleMap object associated
     */
    public GoogleMap getMap() {
        return mMap;
    }

    /**
     * Initializes the map and forwards its camera changes to the registered listeners.
     *
     * @param map google map
     */
    public void initializeMap(GoogleMap map) {
        mMap = map;
        // Replaces any camera listener already set on the map and fans each camera change out to
        // every registered listener in the order they were added.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                for (int i = 0; i < mCameraChangeListeners.size(); i++) {
                    mCameraChangeListeners.get(i).onCameraChange(cameraPosition);
                }
            }
        });
    }

    /**
     * Move the camera to a certain point with a certain zoom
     *
     * @param center point to move the camera to
     * @param zoom zoom to use to animate the camera
     * @param animated flag to activate or not the animation
     */
    public void moveCameraTo(LatLng center, float zoom, boolean animated) {
        // Nothing happens when no map is set, and the error is only logged.
        if (mMap != null){
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(center);
            builder.zoom(zoom);
            CameraUpdate positionUpdate = CameraUpdateFactory.newCameraPosition(builder.build());
            if (animated){
                mMap.animateCamera(positionUpdate);
            } else {
                mMap.moveCamera(positionUpdate);
            }
        } else {
            LogHelper.e(TAG, "Map must be set before moving the camera");
        }
    }
}
