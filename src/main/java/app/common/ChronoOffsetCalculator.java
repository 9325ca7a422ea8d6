/*
 * Works out how many ticks of a parking ticket were already counted at a base time, leaving out
 * any pause. All inputs share one tick scale, and a pause time of 0 means no pause. On the
 * no-pause path the result is never below 0.
 */
package app.common;

public class ChronoOffsetCalculator {

    private static final String tag = "ChronoOffsetCalculator";

    public static long calculateOffsetTime(long baseTime, long initPauseServerTime, long finPauseServerTime, long effectiveStartTime){

        long offsetTime = 0; // 0 by default

        AppLogger.logDebug(tag,"calculateOffsetTime");

        // Values in ticks!!
        if (initPauseServerTime != 0 && baseTime > initPauseServerTime ) {

            AppLogger.logDebug(tag,"calculateOffsetTime On pause or was on pause");

            // Amb fin pausa es que ja ha passat la pausa, altrament ssegueix en ella.
            if( finPauseServerTime != 0 && baseTime > finPauseServerTime ){

                AppLogger.logDebug(tag,"calculateOffsetTime was on pause");

                long stTime = initPauseServerTime - effectiveStartTime;

                if(stTime < 0) stTime = 0;

                offsetTime = stTime + (baseTime - finPauseServerTime);

            }else{

                AppLogger.logDebug(tag,"calculateOffsetTime On pause");
                // No descomptem el temps de pausa (Ja est√† en pausa)
                long stTime = baseTime - effectiveStartTime;

                if(stTime > 0 ){
                    // Counts only up to the pause start. Example: base 200, start 0 and a pause
                    // from 100 give 200 - 100 = 100.
                    offsetTime = stTime-(baseTime - initPauseServerTime);
                }
            }

        }else{

            AppLogger.logDebug(tag,"calculateOffsetTime Not in pause");

            long stTime = baseTime -effectiveStartTime;

            if(stTime > 0){
                offsetTime = stTime;
            }
        }

        return offsetTime;

    }
}
