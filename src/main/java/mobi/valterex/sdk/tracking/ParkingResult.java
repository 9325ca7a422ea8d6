/*
 * A known parking zone as GeoLookup reports it: the zone type, its position (null for OTHER) and
 * the number of merged visits behind it. Parcelable, because TripSegment carries two of them.
 */
package mobi.valterex.sdk.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class ParkingResult implements Parcelable {

    /**
     * HOME comes from night-time parking records, WORK from day-time ones, OTHER when no known
     * zone is near.
     */
    public enum ResultType {
        HOME,
        WORK,
        OTHER
    }

    public final ResultType type;
    public final LatLng latLng;
    public final int count;

    public ParkingResult(ResultType type, LatLng latLng, int count) {
        this.type = type;
        this.latLng = latLng;
        this.count = count;
    }

    private ParkingResult(Parcel in) {
        type = ResultType.valueOf(in.readString());
        latLng = in.readParcelable(LatLng.class.getClassLoader());
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeParcelable(latLng, flags);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParkingResult> CREATOR = new Creator<ParkingResult>() {
        @Override
        public ParkingResult createFromParcel(Parcel in) {
            return new ParkingResult(in);
        }

        @Override
        public ParkingResult[] newArray(int size) {
            return new ParkingResult[size];
        }
    };
}
