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
    /** Departure time. */
    public final Date departureTime;
    /** Departure fix; null in privacy mode. */
    public final Location startLocation;
    /** Arrival time. */
    public final Date arrivalTime;
    /** Arrival fix; null in privacy mode or before the tracker is stopped. */
    public final Location endLocation;
    public final ActivityCategory category;
    /** Known parking zone of the departure fix; null when lookup is off. */
    public final ParkingResult departureZone;
    /** Known parking zone of the arrival fix; null when lookup is off. */
    public final ParkingResult arrivalZone;
    public final Boolean stationary;

    public TripSegment(String sessionId, Date departureTime, Location startLocation, Date arrivalTime,
                       Location endLocation, ActivityCategory category, ParkingResult departureZone,
                       ParkingResult arrivalZone, Boolean stationary) {
        this.sessionId = sessionId;
        this.departureTime = departureTime;
        this.startLocation = startLocation;
        this.arrivalTime = arrivalTime;
        this.endLocation = endLocation;
        this.category = category;
        this.departureZone = departureZone;
        this.arrivalZone = arrivalZone;
        this.stationary = stationary;
    }

    private TripSegment(Parcel in) {
        sessionId = in.readString();
        departureTime = readDate(in);
        startLocation = in.readParcelable(Location.class.getClassLoader());
        arrivalTime = readDate(in);
        endLocation = in.readParcelable(Location.class.getClassLoader());
        String categoryName = in.readString();
        category = categoryName == null ? null : ActivityCategory.valueOf(categoryName);
        departureZone = in.readParcelable(ParkingResult.class.getClassLoader());
        arrivalZone = in.readParcelable(ParkingResult.class.getClassLoader());
        stationary = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeLong(departureTime == null ? -1L : departureTime.getTime());
        dest.writeParcelable(startLocation, flags);
        dest.writeLong(arrivalTime == null ? -1L : arrivalTime.getTime());
        dest.writeParcelable(endLocation, flags);
        dest.writeString(category == null ? null : category.name());
        dest.writeParcelable(departureZone, flags);
        dest.writeParcelable(arrivalZone, flags);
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
