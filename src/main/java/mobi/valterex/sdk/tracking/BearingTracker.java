/*
 * Detects searching behaviour from a stream of fixes by scoring clusters of turning points.
 * processLocation filters fixes and fills a three-sample window, then updateBearing records
 * primary points at sharp or cumulative turns and secondary points at slow spots 100 m apart.
 * evaluateCluster prunes stale or distant points and sums weighted distance, convergence, zone and
 * speed terms; a total above 100 means searching. All state lives in one shared singleton and
 * persists across calls until reset.
 */
package mobi.valterex.sdk.tracking;

import android.location.Location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import parking.state.RecordingState;

public class BearingTracker {

    /**
     * Last three fixes; once full, each appended sample stores the bearing difference as its
     * value, but averageBearing reads each fix's own bearing, so that average is unaffected.
     */
    private BearingWindow bearingWindow = new BearingWindow(3);
    /**
     * Signed bearing deviations of the last three moving fixes, summed to detect gradual turns.
     */
    private BearingWindow diffWindow = new BearingWindow(3);
    /**
     * Blocks a second slow point until the average speed rises to 5 km/h or more again.
     */
    private boolean recentlyRecorded = false;
    private ArrayList<Location> primaryPoints = new ArrayList<>();
    /**
     * Slow-moving fixes, each at least 100 m from the previous reference.
     */
    private ArrayList<Location> secondaryPoints = new ArrayList<>();
    private static BearingTracker instance;
    /**
     * Anchor for the 100 m spacing of slow points; set by the first usable fix.
     */
    private Location reference;
    private double lastScore = 0d;
    private long detectionTime = 0;


    private BearingTracker() {
    }

    public static synchronized BearingTracker getInstance() {
        if (instance == null) {
            instance = new BearingTracker();
        }
        return instance;
    }

    /**
     * Fixed-size FIFO: add is routed to addSample, so either call drops the oldest element once
     * capacity is reached.
     */
    public class BearingWindow extends ArrayList<LocationBearing> {

        int capacity;

        public BearingWindow(int capacity) {
            this.capacity = capacity;
        }

        @Override
        public boolean add(LocationBearing object) {
            return addSample(object);
        }

        public boolean addSample(LocationBearing object) {
            if (size() >= capacity) {
                remove(0);
            }
            return super.add(object);
        }

        public double sumValues() {
            double res = 0;
            Iterator<LocationBearing> it = iterator();
            while (it.hasNext()) {
                LocationBearing b = it.next();
                res += b.getBearing();
            }
            return res;
        }

        public double averageSpeed() {
            double res = 0;
            Iterator<LocationBearing> it = iterator();
            while (it.hasNext()) {
                LocationBearing b = it.next();
                res += b.getSpeedKmh();
            }
            // Divides by capacity, not size, so two samples at 6 km/h in a capacity-3 window give
            // 4 km/h.
            return res / capacity;
        }

        public void replaceWith(LocationBearing locationBearing) {
            clear();
            addSample(locationBearing);
        }

        /**
         * Unwraps each bearing relative to the previous one before averaging: 350, 10, 20 become
         * 350, 370, 380, averaging 366.7 and normalizing to 6.7 rather than the plain mean of
         * 126.7.
         */
        public double averageBearing() {
            int cnt = size();
            double bearing = 0d;
            if (cnt > 1) {
                double ref = get(0).getLocation().getBearing();
                double current = ref;
                bearing = ref;
                for (int i = 1; i < cnt; i++) {
                    double _b = get(i).getLocation().getBearing();
                    double diff = _b - current;
                    // differences in bearing crossing 360° to 0 points - this needs to consider
                    // the change in direction and not to handle this is as a big change in "value"
                    if (diff < -180) {
                        diff += 360;
                    } else if (diff > 180) {
                        diff -= 360;
                    }

                    current += diff;
                    bearing += current;
                }
                bearing = bearing / cnt;

                // normalize averaged bearing to be 0-360
                if (bearing >= 360) {
                    bearing -= 360;
                } else if (bearing < 0) {
                    bearing += 360;
                }
            } else if (cnt > 0) {
                bearing = get(cnt - 1).getLocation().getBearing();
            }
            return bearing;
        }
    }

    public long timeUntil(long time) {
        return time - System.currentTimeMillis();
    }

    public static float metersPerSecToKmh(float metersPerSec) {
        return metersPerSec * 3.6f;
    }

    /**
     * Returns the unsigned angle between two bearings in whole degrees; the int cast truncates, so
     * a 10.9° gap counts as 10.
     */
    private double bearingDifference(double bearing1, double bearing2) {

        double diff = bearing1 - bearing2;
        // here we calculate the diff as an absolute number, we don't care about the direction
        // eg. 135 - 45 == 90, 350 - 10 == 20... crossing 0 / 360 degree border
        int d = (int) Math.abs(diff) % 360;
        if (d > 180) {
            return 360 - d;
        } else {
            return d;
        }
    }

    /**
     * Returns true when the cluster score exceeds 100; fixes worse than 30 m accuracy or with a
     * bearing of exactly 0 are dropped, and the first three usable fixes only fill the window.
     */
    public boolean processLocation(final Location location) {
        // ignore locations with low accuracy
        if (location.getAccuracy() > 30f) {
            return false;
        }

        // ignore locations with UNKNOWN (read: invalid) bearing value
        double bearing = location.getBearing();
        if (bearing == 0d) {
            return false;
        }
        // setup tracker with initial location
        if (reference == null) {
            reference = location;
        }

        // add samples until the window is filled with data
        if (bearingWindow.size() < 3) {
            bearingWindow.addSample(new LocationBearing(location, bearing));
            return false;
        }

        // now we've got enough readings in the window to calculate useful, well, stuff

        updateBearing(location);

        boolean res = evaluateCluster(location, primaryPoints, secondaryPoints);
        // Keeps the time of the first positive result; later positives do not move it.
        if (res && detectionTime == 0) {
            detectionTime = System.currentTimeMillis();
        }
        return res;
    }

    private void updateBearing(Location location) {

        double bearing = location.getBearing();
        double averageBearing = bearingWindow.averageBearing();
        double diff = bearingDifference(bearing, averageBearing);
        // Below an average of 5 km/h, bearing is ignored and only distance from the reference
        // counts.
        if (bearingWindow.averageSpeed() < 5) {
            DebugLog.logMessage(String.format("LOG:DISTANCE %f ", reference.distanceTo(location)));
            if (!recentlyRecorded && reference.distanceTo(location) > 100) {
                reference = location;
                secondaryPoints.add(location);
                DebugLog.logHopStop(location, bearingWindow.averageSpeed(), 0d, false, location.getProvider());
                recentlyRecorded = true;
            }
        } else {
            recentlyRecorded = false;
            // A jump of more than 70° from the average is a sharp turn; the window restarts from
            // this fix and gradual-turn tracking starts over.
            if (diff > 70) {
                primaryPoints.add(location);
                DebugLog.logHopStop(location, diff, averageBearing, true, location.getProvider());
                bearingWindow.replaceWith(new LocationBearing(location, bearing));
                diffWindow.clear();
            } else {
                // Deviations are signed by side and summed over the last three: +35, +35, +35 give
                // 105, above 90, so a gradual turn counts as one primary point.
                if ((bearing - averageBearing + 360) % 360 < 180) {
                    diffWindow.addSample(new LocationBearing(location, diff));
                } else {
                    diffWindow.addSample(new LocationBearing(location, -diff));
                }
                if (Math.abs(diffWindow.sumValues()) > 90) {
                    primaryPoints.add(location);
                    DebugLog.logHopStop(location, -diff, averageBearing, true, location.getProvider());
                    bearingWindow.replaceWith(new LocationBearing(location, bearing));
                    diffWindow.clear();
                }
            }
        }
        // After a turn restart this makes two entries, so the next usable fix only refills the
        // window, and scoring resumes on the fix after that.
        bearingWindow.addSample(new LocationBearing(location, diff));
    }

    /**
     * Drops points older than ten minutes (600,000 ms) or farther from the current fix than 600 m
     * for primary and 400 m for secondary points.
     */
    private void pruneOldPoints(Location location, List<Location> primaryPoints, List<Location> secondaryPoints) {
        List<Location> toRemove = new ArrayList<>(10);
        if (primaryPoints.size() > 0) {
            Iterator<Location> it = primaryPoints.iterator();
            while (it.hasNext()) {
                Location l = it.next();
                if (timeUntil(l.getTime()) < -1000 * 60 * 10) {
                    toRemove.add(l);
                }
                if (l.distanceTo(location) > 600) {
                    toRemove.add(l);
                }
            }
            primaryPoints.removeAll(toRemove);
            toRemove.clear();
        }

        if (secondaryPoints.size() > 0) {
            Iterator<Location> it = secondaryPoints.iterator();
            while (it.hasNext()) {
                Location l = it.next();
                if (timeUntil(l.getTime()) < -1000 * 60 * 10) {
                    toRemove.add(l);
                }
                if (l.distanceTo(location) > 400) {
                    toRemove.add(l);
                }
            }
            secondaryPoints.removeAll(toRemove);
            primaryPoints.removeAll(toRemove);
            toRemove.clear();
        }
    }

    /**
     * Clears the windows and point lists; reference, detectionTime and lastScore keep their
     * values.
     */
    public void reset() {
        bearingWindow.clear();
        diffWindow.clear();
        recentlyRecorded = false;
        primaryPoints.clear();
        secondaryPoints.clear();
    }

    /**
     * Scores only when there are more primary than secondary points; otherwise the score is 0,
     * below both the logging and the detection thresholds.
     */
    private boolean evaluateCluster(final Location location,
                                    final List<Location> primaryPoints,
                                    final List<Location> secondaryPoints) {
        pruneOldPoints(location, primaryPoints, secondaryPoints);

        double points = 0;
        String debugPairs = "";

        String n = String.valueOf(primaryPoints.size()) + " - " + String.valueOf(secondaryPoints.size());

        float kmh = metersPerSecToKmh(location.getSpeed());

        // evaluate primary points
        int size = primaryPoints.size();

        if (size - secondaryPoints.size() > 0) {
            double locs = 0d;
            double rlt = 0d;
            double abs = 0d;
            double crc = 0d;
            double homezones = 0d;
            double speed = 0d;

            // Example: 4 primary and 1 secondary point give 1.5 + 4 = 5.5.
            locs = secondaryPoints.size() * 1.5f + size;

            //node-pairs distance

            int j = 0;
            // Distances to the current fix are measured from p1, so the newest primary point never
            // adds to abs or crc.
            for (int i = 1; i < size; i++) {
                // relative score between consecutive primary points
                Location p1 = primaryPoints.get(i - 1);
                Location p2 = primaryPoints.get(i);
                // Closer consecutive points score higher: 200 m apart gives 0.0055 × 800 = 4.4,
                // and pairs more than 1,000 m apart subtract.
                double w = 0.0055f * (1000f - p1.distanceTo(p2));
                rlt += w;

                // absolute score to current point
                float d = location.distanceTo(p1);
                // A primary point 300 m away adds 900 × 0.006 = 5.4.
                w = (1200f - d) * 0.006f;
                abs += w;
                // convergence of current to primary points
                if (d < 300f) {
                    j++;
                    // A point 100 m away adds 200 × 0.05 = 10.
                    w = (300f - d) * 0.05f;
                    crc += w;
                }
            }

            // convergence threshold is 2 or more points
            if (j < 2) {
                crc = 0d;
            } else if (crc > 40) {
                crc = 40;
            }

            double sum = (locs + rlt + abs + crc);
            List<LocationCluster> zones = ParkingTracker.getInstance().getZones();
            if (zones != null) {
                for (LocationCluster zone : zones) {
                    float distance = zone.getCenter().distanceTo(location);
                    if (distance < 400f) {
                        // Scales with the number of primary points: a zone weight of 1 at 100 m
                        // with 4 points adds 300 × 4 = 1,200, far above the other terms.
                        double w = zone.getTypeWeight() * ((400f - distance) * size);
                        homezones += w;
                    }
                }
            }
            // The zone bonus counts only when RecordingState is not active; it is still logged
            // either way.
            if (!RecordingState.getInstance().isActive()) {
                sum += homezones;
            }
            // Capped at 40 but not floored: 10 km/h with 4 points gives 30, while 60 km/h with 4
            // points gives -20.
            speed = (40f - kmh) * size * 0.25f;
            if (speed > 40) {
                speed = 40;
            }
            points = (sum + speed);
            debugPairs = String.format(
                    "locs:%.1f, rlt:%.1f, abs:%.1f, crc:%.1f, homezones:%.1f, speed:%.1f, points:%.1f",
                    locs, rlt, abs, crc, homezones, speed, points);
            debugPairs = String.format("%.1f,%.1f,%.1f,%.1f,%.1f,%.1f,%.1f", locs, rlt, abs, crc, homezones, speed, points);
        }
        // Scores above 80 are logged, and only scores above 100 count as searching.
        if (points > 80) {
            DebugLog.logPair(debugPairs, location.getProvider());
        }

        lastScore = points;
        DebugLog.logProximity("SearchingPoints," + lastScore);
        // return Searching status when point threshold is exceeded
        return points > 100;
    }
}
