/*
 * Exercises the parking prediction map, its search screen and its information screen against the
 * local backend and a device geocoder shadow that knows two addresses. The maps engine is replaced
 * by FakeMap, a proxy-based map delegate. openMapAt builds the map screen and feeds it a GPS fix,
 * after which the screen shows the geocoded address and loads a prediction. The map itself is
 * handed in later through onMapReady, and the tests check that the kept results are drawn then.
 * zonesWithin derives, from the server's zone store, how many polygons or markers to expect within
 * a radius, and find walks a view tree for widgets that have no id.
 */
package net.norlanex.bsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import backend.BackendServer;
import backend.Store;

import cat.bcn.areadum.R;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.internal.maps.zzw;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzbd;
import com.google.android.gms.maps.internal.zzh;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.norlanex.android.web.FullScreenWebViewActivity;

import testutil.Await;
import testutil.DeviceGeocoder;
import testutil.RetrofitPlatform;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class SiuMapActivityTest {

    /**
     * The backend's store, reset in setUp before each test; zonesWithin reads the expected counts
     * from it.
     */
    private Store store;

    @Before
    public void setUp() {
        // Reset first so that each test starts with only the two addresses added below.
        DeviceGeocoder.reset();
        RetrofitPlatform.useDevicePlatform();
        BackendServer server = BackendServer.start();
        server.reset();
        store = server.store();
        // Granted on the application before any screen is built, so the map and search screens can
        // use location from creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // openMapAt's usual fix at 41.38958, 2.16748 lies a few meters from this first address,
        // which the first test expects as the destination.
        DeviceGeocoder.addPlace("Passeig de Gracia 20, Barcelona", 41.38960, 2.16745);
        DeviceGeocoder.addPlace("Via Laietana 30, Barcelona", 41.38425, 2.17755);
    }

    /** Opens the map as the app does and lets the device find the user at the given position. */
    private SiuMapActivity openMapAt(double latitude, double longitude) {
        SiuMapActivity activity = Robolectric.buildActivity(SiuMapActivity.class).setup().get();
        View progress = activity.findViewById(R.id.siu_map_progress);
        // The progress view is visible until a prediction has loaded; the wait below uses its
        // switch to GONE as the sign of completion.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Await.until(() -> progress.getVisibility() == View.GONE);
        return activity;
    }

    /** The server's zones within the given meters: as zones (polygons) or as their configurations (markers). */
    private int zonesWithin(double latitude, double longitude, double meters, boolean confs) {
        int count = 0;
        // Only each zone's reference point z.lat, z.lon is measured, not its polygon. In
        // configuration mode a zone counts once per configuration, so a zone 400 m away with 3
        // configurations adds 3 at radius 500, and adds 1 in polygon mode.
        for (Store.Zone z : store.zones) {
            float[] d = new float[1];
            // distanceBetween writes the distance in meters into d[0].
            Location.distanceBetween(latitude, longitude, z.lat, z.lon, d);
            // The bound is inclusive: a zone exactly at the radius counts.
            if (d[0] <= meters) count += confs ? z.confs.size() : 1;
        }
        return count;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mapShowsZonesPredictionAndSectionInfoWindow() throws Exception {
        SiuMapActivity activity = openMapAt(41.38958, 2.16748);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.siu_filter_info_view).getVisibility());
        assertEquals("Passeig de Gracia 20, Barcelona", text(activity, R.id.siu_destination_value));

        // The map arrives later: the kept prediction (polygons) and configurations (markers) are drawn then
        FakeMap map = new FakeMap();
        activity.onMapReady(map.googleMap());
        // Polygons are expected within 1500 m and markers within 500 m. The first polygon's first
        // point must equal the store's first zone, so the drawing order follows the store's order.
        assertEquals(zonesWithin(41.38958, 2.16748, 1500, false), map.polygons.size());
        assertEquals(store.zones.get(0).polygon[0][0], map.polygons.get(0).getPoints().get(0).latitude, 1e-9);
        assertEquals(zonesWithin(41.38958, 2.16748, 500, true), map.markers.size());

        // A tapped zone opens the info window with the address and the zone's availability
        map.clickPolygon(0);
        // The info window text starts with the destination address, a newline, the zone's desc and
        // a dash; the availability after the dash is not checked.
        assertTrue(((TextView) map.infoWindow).getText().toString()
                .startsWith("Passeig de Gracia 20, Barcelona\n" + store.zones.get(0).desc + " - "));

        // Another arrival time (tomorrow 09:30) on the controls: a new prediction, drawn on the ready map
        activity.findViewById(R.id.siu_time_box).performClick();
        // The picker's date control is a TabLayout whose second tab gives tomorrow, as the
        // siu_tomorrow label asserted below shows.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TabLayout) picker.findViewById(R.id.datePicker)).getTabAt(1).select();
        ((TimePicker) picker.findViewById(R.id.timePicker)).setHour(9);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(30);
        picker.findViewById(R.id.acceptButton).performClick();
        assertEquals(activity.getString(R.string.siu_tomorrow), text(activity, R.id.select_date));
        assertEquals("09:30 h", text(activity, R.id.select_time));
        // Cleared by hand so that the count below holds only what the new prediction draws.
        map.polygons.clear();
        // The progress view hides again once the new prediction is ready and drawn on the
        // already-ready map.
        Await.until(() -> activity.findViewById(R.id.siu_map_progress).getVisibility() == View.GONE);
        assertEquals(zonesWithin(41.38958, 2.16748, 1500, false), map.polygons.size());

        // Opened again and accepted unchanged, the picker keeps that arrival time
        activity.findViewById(R.id.siu_time_box).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.acceptButton).performClick();
        assertEquals(activity.getString(R.string.siu_tomorrow), text(activity, R.id.select_date));
        assertEquals("09:30 h", text(activity, R.id.select_time));
        // Waits out any prediction this accept starts, so no loading is left running when the test
        // ends.
        Await.until(() -> activity.findViewById(R.id.siu_map_progress).getVisibility() == View.GONE);
    }

    @Test
    public void searchPlaceMovesPredictionThere() {
        SiuMapActivity map = openMapAt(41.38958, 2.16748);
        map.findViewById(R.id.siu_destination_box).performClick();
        // The destination box starts the search screen for a result; the same intent is used both
        // to build that screen and to route its result back.
        Intent searchIntent = shadowOf(map).getNextStartedActivityForResult().intent;
        SiuSearchActivity search = Robolectric.buildActivity(SiuSearchActivity.class, searchIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView results = search.findViewById(R.id.siu_search_results);
        assertEquals(2, results.getAdapter().getItemCount()); // my location, select on the map

        // The SearchView is located by type because it is looked up without an id; changing the
        // query without submitting already triggers the geocoder search.
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("laietana", false);
        // Three entries: the two fixed ones plus the single geocoder match for Via Laietana.
        Await.until(() -> results.getAdapter().getItemCount() == 3);
        // The list gets no real layout pass here, so it is measured and laid out by hand to create
        // the child views that are clicked.
        results.measure(1000, 1000);
        results.layout(0, 0, 1000, 1000);
        // Child 0 is the geocoder match, since clicking it makes Via Laietana the destination
        // checked below.
        results.getChildAt(0).performClick();
        assertTrue(search.isFinishing());

        // The result is passed to the map screen by hand, because the two activities were built
        // separately.
        shadowOf(map).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("Via Laietana 30, Barcelona", text(map, R.id.siu_destination_value));
        View progress = map.findViewById(R.id.siu_map_progress);
        Await.until(() -> progress.getVisibility() == View.GONE);
        // A fresh FakeMap receives the prediction for the new place; the camera is expected to
        // have moved to the searched latitude.
        FakeMap fakeMap = new FakeMap();
        map.onMapReady(fakeMap.googleMap());
        assertEquals(zonesWithin(41.38425, 2.17755, 1500, false), fakeMap.polygons.size());
        assertEquals(41.38425, fakeMap.camera.target.latitude, 1e-9);
    }

    @Test
    public void searchWhenTheGeocoderAnswersNothingClearsTheResults() {
        SiuSearchActivity search = Robolectric.buildActivity(SiuSearchActivity.class,
                SiuSearchActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView results = search.findViewById(R.id.siu_search_results);
        SearchView box = find(search.getWindow().getDecorView(), SearchView.class);
        box.setQuery("laietana", false);
        // The first query is answered normally, so the list reaches three entries before the null
        // answer can be shown to shrink it.
        Await.until(() -> results.getAdapter().getItemCount() == 3);

        // The device geocoder finds no match for the longer text and answers null
        DeviceGeocoder.answerNull(true);
        box.setQuery("laietana 99", false);
        Await.until(() -> results.getAdapter().getItemCount() == 2); // my location, select on the map
    }

    @Test
    public void informationButtonOpensMapInformation() {
        SiuMapActivity map = openMapAt(41.38958, 2.16748);
        map.findViewById(R.id.siu_information).performClick();
        Intent next = shadowOf(map).getNextStartedActivity();
        SiuInformationActivity info = Robolectric.buildActivity(SiuInformationActivity.class, next).setup().get();
        // The title comes from the screen's caption string, and the information text must be
        // non-empty.
        assertEquals(info.getString(R.string.siu_information_caption), info.getTitle().toString());
        assertTrue(text(info, R.id.siu_information_text).length() > 0);

        // The FAQ menu item opens the in-app web view screen.
        shadowOf(info).clickMenuItem(R.id.menu_faq);
        Intent help = shadowOf(info).getNextStartedActivity();
        assertEquals(FullScreenWebViewActivity.class.getName(), help.getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Plays the maps engine: keeps what the app adds and calls back its listeners. */
    static class FakeMap implements InvocationHandler {
        final List<PolygonOptions> polygons = new ArrayList<>();
        final List<MarkerOptions> markers = new ArrayList<>();
        /**
         * Kept in the same order as polygons, so clickPolygon(i) passes the delegate returned for
         * polygons.get(i).
         */
        final List<Object> polygonDelegates = new ArrayList<>();
        /**
         * Keyed by the setter's method name, such as setOnPolygonClickListener; a later call with
         * the same name replaces the earlier value.
         */
        final Map<String, Object> listeners = new HashMap<>();
        /**
         * Starts at 0,0 with zoom 1 until the app moves the camera.
         */
        CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 1);
        /**
         * Set by a marker's showInfoWindow to the view returned by the app's adapter; null until
         * then.
         */
        View infoWindow;

        GoogleMap googleMap() {
            // Hands CameraUpdateFactory a proxied factory whose newCameraPosition wraps its
            // CameraPosition argument unchanged, so moveCamera and animateCamera can unwrap it
            // below; other factory calls get fallback defaults.
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class,
                    (p, m, a) -> m.getName().equals("newCameraPosition") ? ObjectWrapper.wrap(a[0]) : fallback(p, m, a)));
            return new GoogleMap(proxy(IGoogleMapDelegate.class, this));
        }

        void clickPolygon(int index) throws Exception {
            ((zzbd) listeners.get("setOnPolygonClickListener")).zza((zzw) polygonDelegates.get(index));
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            switch (name) {
                case "addPolygon":
                    polygons.add((PolygonOptions) args[0]);
                    // Each polygon gets its own proxy; fallback's identity equality lets the app
                    // tell them apart when one is clicked.
                    Object polygon = proxy(zzw.class, FakeMap::fallback);
                    polygonDelegates.add(polygon);
                    return polygon;
                case "addMarker":
                    markers.add((MarkerOptions) args[0]);
                    // The marker proxy keeps its own title and snippet so the app's info window
                    // adapter can read them back.
                    return proxy(zzt.class, new MarkerDelegate((MarkerOptions) args[0]));
                case "moveCamera":
                case "animateCamera":
                    // Because newCameraPosition wrapped the CameraPosition itself, unwrapping the
                    // update gives that position back.
                    camera = (CameraPosition) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    return null;
                case "getCameraPosition":
                    return camera;
                // Drops the recorded shapes and polygon delegates; the listeners and the camera
                // stay.
                case "clear":
                    polygons.clear();
                    markers.clear();
                    polygonDelegates.clear();
                    return null;
                default:
                    // Any single-argument setter is treated as registering a listener or adapter;
                    // its value is stored and the call still gets a default return.
                    if (name.startsWith("set") && args != null && args.length == 1) listeners.put(name, args[0]);
                    return fallback(proxy, method, args);
            }
        }

        /** A marker: keeps its texts; showing its info window asks the app's adapter for the view. */
        class MarkerDelegate implements InvocationHandler {
            /**
             * Keyed by the name after get or set, so setTitle(x) makes getTitle() return x.
             */
            final Map<String, Object> values = new HashMap<>();

            MarkerDelegate(MarkerOptions options) {
                values.put("Title", options.getTitle());
                values.put("Snippet", options.getSnippet());
            }

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (name.startsWith("set") && args != null && args.length == 1) values.put(name.substring(3), args[0]);
                // Only keys that are present answer a getter; all other getters fall through to
                // the defaults.
                if (name.startsWith("get") && values.containsKey(name.substring(3))) return values.get(name.substring(3));
                if (name.equals("showInfoWindow")) {
                    // Asks the adapter registered through setInfoWindowAdapter for this marker's
                    // view and keeps the unwrapped view, which the test reads as a TextView. If no
                    // adapter was set, this throws NullPointerException.
                    infoWindow = (View) ObjectWrapper.unwrap(((zzh) listeners.get("setInfoWindowAdapter")).zzh((zzt) proxy));
                }
                return fallback(proxy, method, args);
            }
        }

        /**
         * Default answers for proxied calls: identity-based equality and hash so that each proxy
         * equals only itself, the text fake for toString, and zero, false or null for other return
         * types.
         */
        static Object fallback(Object proxy, Method method, Object[] args) {
            Class<?> type = method.getReturnType();
            int arity = args == null ? 0 : args.length;
            // equals and hashCode, also as the engine's remote ones (obfuscated names)
            if (type == boolean.class && arity == 1 && method.getParameterTypes()[0].isInstance(proxy)) return proxy == args[0];
            if (type == int.class && arity == 0 && (method.getName().equals("hashCode") || method.getName().equals("zzj")))
                return System.identityHashCode(proxy);
            if (method.getName().equals("toString")) return "fake";
            if (type == boolean.class) return false;
            if (type == float.class) return 0f;
            if (type == int.class) return 0;
            if (type == double.class) return 0d;
            if (type == long.class) return 0L;
            return null;
        }

        @SuppressWarnings("unchecked")
        static <T> T proxy(Class<T> type, InvocationHandler handler) {
            // The proxy implements just the one interface and is defined in that interface's class
            // loader.
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
        }
    }
}
