/*
 * Concrete list type for stored parking records, giving Gson a class to deserialize into, plus the
 * comparator that ranks records for zone selection.
 */
package mobi.valterex.sdk.tracking;

import java.util.ArrayList;
import java.util.Comparator;

@SuppressWarnings("serial")
public class ParkingRecordList extends ArrayList<ParkingRecord> {
    public ParkingRecordList() {
    }

    /**
     * Raw comparator, so any element that is not a ParkingRecord makes compare throw
     * ClassCastException. It sorts by count descending, then by average duration descending.
     * Counts of 7 and 5 put 7 first; equal counts of 6 with averages 1200 and 800 put 1200 first.
     */
    public static class ParkingRecordComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareRecords((ParkingRecord) o1, (ParkingRecord) o2);
        }

        public int compareRecords(ParkingRecord p1, ParkingRecord p2) {
            if (p1.getCount() == p2.getCount()) {
                return compareLong(p1.getAverageDuration(), p2.getAverageDuration());
            } else {
                return compareLong(p1.getCount(), p2.getCount());
            }
        }

        /**
         * Returns -1 when lhs is larger, which reverses the natural order to give descending
         * sorts.
         */
        public int compareLong(long lhs, long rhs) {
            if (lhs > rhs)
                return -1;
            else if (lhs < rhs)
                return 1;
            else return 0;
        }
    }
}
