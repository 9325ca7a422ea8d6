/*
 * One trip as handed to the DetectionListener and broadcast inside the app: session id, departure
 * and arrival time and fix, the transport mode, the known parking zones at both ends and a flag
 * (stationary after arrival, or false). Parcelable, so it travels as an intent extra.
 */
package mobi.valterex.sdk.tracking;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TripSegment implements Parcelable {

    public final String sessionId;
    /** Departure time; the name follows the ParkingTracker snapshot fields. */
    public final Date startName;
    /** Departure fix; null in privacy mode. */
    public final Location startLocation;
    /** Arrival time. */
    public final Date endName;
    /** Arrival fix; null in privacy mode or before the tracker is stopped. */
    public final Location endLocation;
    public final ActivityCategory category;
    /** Known parking zone of the departure fix; null when lookup is off. */
    public final ParkingResult listener;
    /** Known parking zone of the arrival fix; null when lookup is off. */
    public final ParkingResult eventListener;
    public final Boolean stationary;

    public TripSegment(String sessionId, Date startName, Location startLocation, Date endName,
                       Location endLocation, ActivityCategory category, ParkingResult listener,
                       ParkingResult eventListener, Boolean stationary) {
        this.sessionId = sessionId;
        this.startName = startName;
        this.startLocation = startLocation;
        this.endName = endName;
        this.endLocation = endLocation;
        this.category = category;
        this.listener = listener;
        this.eventListener = eventListener;
        this.stationary = stationary;
    }

    private TripSegment(Parcel in) {
        sessionId = in.readString();
        startName = readDate(in);
        startLocation = in.readParcelable(Location.class.getClassLoader());
        endName = readDate(in);
        endLocation = in.readParcelable(Location.class.getClassLoader());
        String categoryName = in.readString();
        category = categoryName == null ? null : ActivityCategory.valueOf(categoryName);
        listener = in.readParcelable(ParkingResult.class.getClassLoader());
        eventListener = in.readParcelable(ParkingResult.class.getClassLoader());
        stationary = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeLong(startName == null ? -1L : startName.getTime());
        dest.writeParcelable(startLocation, flags);
        dest.writeLong(endName == null ? -1L : endName.getTime());
        dest.writeParcelable(endLocation, flags);
        dest.writeString(category == null ? null : category.name());
        dest.writeParcelable(listener, flags);
        dest.writeParcelable(eventListener, flags);
        dest.writeValue(stationary);
    }

    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == -1L ? null : new Date(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TripSegment> CREATOR = new Creator<TripSegment>() {
        @Override
        public TripSegment createFromParcel(Parcel in) {
            return new TripSegment(in);
        }

        @Override
        public TripSegment[] newArray(int size) {
            return new TripSegment[size];
        }
    };
}
