/*
 * Learns familiar parking spots from tracking events and tells whether the user is near a night
 * (home) or day (work) spot. processEvent loads the stored list from Settings2's familiar-visit
 * string and merges the event into the first record within 100 of it by distanceTo. The merge
 * updates visit count, average stay and night flag, and the list is written back as Gson JSON.
 * getHomeZone and getWorkZone rank night or day records by count, then average stay, and accept
 * the top one only with at least 5 visits. getNearestParking tests the current location against
 * home, then work, at 150 meters.
 */
package mobi.valterex.sdk.tracking;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

import com.google.gson.Gson;

public class GeoLookup {
    /**
     * Settings2 handle that is non-null only while processEvent runs; saveRecords writes through
     * it.
     */
    private Settings2 settings;
    private static GeoLookup instance;

    /**
     * Working copy of the stored records, loaded and then cleared by processEvent. recordEvent,
     * findMatchingRecord and saveRecords dereference it, so calling them outside processEvent
     * throws NullPointerException.
     */
    private ParkingRecordList records = null;

    private GeoLookup() {

    }

    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls get
     * the same object.
     */
    public synchronized static GeoLookup getInstance() {
        if (instance == null) {
            instance = new GeoLookup();
        }
        return instance;
    }

    /**
     * Returns null when zone detection is off, when there are no night records, when the best
     * record has fewer than 5 visits, or when any exception occurs.
     */
    public ParkingResult getHomeZone(Context ctx) {
        try {
            if (!Settings2.getInstance(ctx).isUserVisitingZonesDetectionEnabled()) return null;

            ArrayList<ParkingRecord> recs = deserializeRecords(Settings2.getInstance(ctx).getFamiliarVisit());
            ArrayList<ParkingRecord> nightRecords = new ParkingRecordList();
            for (ParkingRecord rec : recs) {
                if (rec.isNight()) nightRecords.add(rec);
            }

            if (nightRecords.size() < 1) return null;

            // The comparator orders by count descending, then by average duration descending, so
            // index 0 is the most visited night spot.
            Collections.sort(nightRecords, new ParkingRecordList.ParkingRecordComparator());

            ParkingRecord best = nightRecords.get(0);
            if (best.getCount() < 5) return null;
            return best.toParkingResult();
        } catch (Exception ex) {

        }

        return null;
    }

    /**
     * Converts the event's millisecond span to whole seconds, truncating: 125,500 ms gives 125.
     */
    public long getElapsedSeconds(TrackingEvent ev) {
        return (ev.getEndTime() - ev.getStartTime()) / 1000;
    }

    /**
     * Same rules as getHomeZone, applied to day-time records.
     */
    public ParkingResult getWorkZone(Context ctx) {
        try {
            if (!Settings2.getInstance(ctx).isUserVisitingZonesDetectionEnabled()) return null;

            ArrayList<ParkingRecord> recs = deserializeRecords(Settings2.getInstance(ctx).getFamiliarVisit());
            ArrayList<ParkingRecord> dayRecords = new ParkingRecordList();
            for (ParkingRecord rec : recs) {
                if (!rec.isNight()) dayRecords.add(rec);
            }

            if (dayRecords.size() < 1) return null;

            Collections.sort(dayRecords, new ParkingRecordList.ParkingRecordComparator());

            ParkingRecord best = dayRecords.get(0);
            if (best.getCount() < 5) return null;

            return best.toParkingResult();
        } catch (Exception ignored) {

        }

        return null;
    }

    /**
     * Returns null when detection is off. A missing or (0,0) location, no zone within 150 meters,
     * or any exception gives an OTHER result with no position. Home is tested first, so when both
     * zones are within 150 meters the home zone is returned.
     */
    public ParkingResult getNearestParking(Context ctx, Location currentLocation) {

        if (!Settings2.getInstance(ctx).isUserVisitingZonesDetectionEnabled())
            return null;

        if (currentLocation == null || (currentLocation.getLatitude() == 0 && currentLocation.getLongitude() == 0)) {
            return new ParkingResult(ParkingResult.ResultType.OTHER, null, 0);
        }
        try {

            ParkingResult parking = getHomeZone(ctx);
            if (parking != null) {
                double parkingDistance = distanceMeters(currentLocation, parking.latLng);

                if (parkingDistance < 150) return parking;
            }

            ParkingResult vacated = getWorkZone(ctx);
            if (vacated != null) {
                double vacatedDistance = distanceMeters(currentLocation, vacated.latLng);

                if (vacatedDistance < 150) return vacated;
            }

            return new ParkingResult(ParkingResult.ResultType.OTHER, null, 0);
        } catch (Exception ex) {

        }

        return new ParkingResult(ParkingResult.ResultType.OTHER, null, 0);
    }


    /**
     * onEventStart runs before the location check, so it sees every event, including those skipped
     * for having no location or a (0,0) position.
     */
    public void processEvent(Context ctx, TrackingEvent ev) throws IOException {
        onEventStart(ctx, ev);
        LocationSample loc = ev.getLocation();
        if (loc == null) return;
        if (loc.getLatitude() == 0.0 && loc.getLongitude() == 0.0) {
            return;
        }

        settings = Settings2.getInstance(ctx);

        String stored = settings.getFamiliarVisit();

        // Null, empty or unparseable stored text yields an empty list here.
        records = deserializeRecords(stored);

        recordEvent(ctx, ev);
        saveRecords();

        settings = null;
        records = null;

        System.gc();
    }

    @SuppressWarnings("UnusedParameters")
    private void onEventStart(Context ctx, TrackingEvent ev) {

    }

    /**
     * A new spot starts at count 1 with the event's elapsed seconds and its own night flag. A
     * matched record is removed and replaced by a new one, so updated records move to the end of
     * the list. That changes which record findMatchingRecord meets first next time.
     */
    public void recordEvent(Context ctx, TrackingEvent ev) throws IOException {
        ParkingRecord rec = findMatchingRecord(ev);

        if (rec == null) {
            long endStartDuration = getElapsedSeconds(ev);
            boolean isNight = isNightTime(ev);

            rec = new ParkingRecord(ev, 1, endStartDuration, isNight);
            records.add(rec);
        } else {
            records.remove(rec);

            long newCount = computeCount(rec, ev);

            // resolveFlag and computeNewDuration both depend on the newCount that computeCount
            // produced just before them.
            boolean newNightFlag = resolveFlag(rec, ev, newCount);
            long newDuration = computeNewDuration(rec, ev, newCount);

            TrackingEvent representingEvent = pickMoreAccurateEvent(rec, ev);

            rec = new ParkingRecord(representingEvent, newCount, newDuration, newNightFlag);

            records.add(rec);
        }
    }

    /**
     * Uses the device's default time zone. End hours 6 to 15 count as day and all others as night,
     * so an event ending at 16:05 or 05:59 is night.
     */
    public boolean isNightTime(TrackingEvent ev) {
        Calendar cEvent = GregorianCalendar.getInstance();
        cEvent.setTimeInMillis(ev.getEndTime());

        long hourOfDay = cEvent.get(Calendar.HOUR_OF_DAY);
        boolean isDayTime = hourOfDay >= 6 && hourOfDay < 16;
        boolean isNightTime = !isDayTime;

        return isNightTime;
    }

    /**
     * Keeps a running mean in whole seconds. If the count rises from 3 to 4 with average 600 and a
     * 900-second event, the result is (600*3+900)/4 = 675. If the count falls from 3 to 2, the
     * stored event's own duration (for example 300) is removed: (1800-300)/2 = 750. Equal counts
     * keep the old average.
     */
    public long computeNewDuration(ParkingRecord oldRecord, TrackingEvent newEvent, long newCount) {
        // Calculate the avg duration
        long endStartDuration;

        if (newCount == 1) {
            endStartDuration = getElapsedSeconds(newEvent);
        } else if (oldRecord.getCount() < newCount) {
            endStartDuration = getElapsedSeconds(newEvent);
            endStartDuration = (oldRecord.getAverageDuration() * oldRecord.getCount() + endStartDuration) / newCount;
        } else if (oldRecord.getCount() > newCount) {
            endStartDuration = getElapsedSeconds(oldRecord.getEvent());
            endStartDuration = (oldRecord.getAverageDuration() * oldRecord.getCount() - endStartDuration) / newCount;
        } else {
            endStartDuration = oldRecord.getAverageDuration();
        }
        return endStartDuration;
    }

    /**
     * Returns the first record, in list order, whose stored location is under 100 from the event
     * by distanceTo, or null if none is.
     */
    public ParkingRecord findMatchingRecord(TrackingEvent ev) {
        ParkingRecord rec = null;

        for (ParkingRecord e : records) {

            if (ev.getLocation().distanceTo(e.getEvent().getLocation()) < 100) {
                rec = e;
                break;
            }
        }
        return rec;
    }

    /**
     * A record that keeps a count above 1 keeps its flag. A record reset to count 1 takes the new
     * event's time of day, so an outvoted spot can switch between night and day.
     */
    public boolean resolveFlag(ParkingRecord oldRecord, TrackingEvent newEvent, long newCount) {
        boolean newNightFlag;
        if (newCount > 1) {
            newNightFlag = oldRecord.isNight();
        } else {
            newNightFlag = isNightTime(newEvent);
        }
        return newNightFlag;
    }

    /**
     * A matching time of day adds a visit and a mismatch removes one, floored at 1. A night record
     * at 3 becomes 4 after a night event and 2 after a day event; a record at 1 stays at 1 after a
     * mismatch.
     */
    public long computeCount(ParkingRecord oldRecord, TrackingEvent ev) {
        boolean isNight = isNightTime(ev);
        long newCount = oldRecord.getCount();
        if (oldRecord.isNight() == isNight) {
            newCount++;
        } else {
            newCount--;
        }
        if (newCount < 1) {
            newCount = 1;
        }
        return newCount;
    }

    /**
     * The smaller getAccuracy value wins; on a tie the new event is kept.
     */
    public TrackingEvent pickMoreAccurateEvent(ParkingRecord oldRecord, TrackingEvent newEvent) {
        if (oldRecord.getEvent().getLocation().getAccuracy() < newEvent.getLocation().getAccuracy()) {
            return oldRecord.getEvent();
        } else {
            return newEvent;
        }
    }

    public void saveRecords() throws IOException {
        settings.setFamiliarVisit(serializeRecords(records));
    }

    public static String serializeRecords(ParkingRecordList records) throws IOException {
        return new Gson().toJson(records);
    }

    public static ParkingRecordList deserializeRecords(String records) {
        ParkingRecordList rec = null;
        try {
            if (records == null || records.equals("")) {
                rec = new ParkingRecordList();
            } else {
                rec = new Gson().fromJson(records, ParkingRecordList.class);
            }
        } catch (Exception e) {
            rec = new ParkingRecordList();
        }

        return rec;
    }

    /**
     * Builds a provider-less Location at the zone's coordinates so that Location.distanceTo can
     * measure meters.
     */
    private static double distanceMeters(Location currentLocation, LatLng latLng) {
        Location pLoc = new Location("");
        pLoc.setLatitude(latLng.latitude);
        pLoc.setLongitude(latLng.longitude);

        return currentLocation.distanceTo(pLoc);
    }

}
