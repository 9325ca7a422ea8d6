/*
 * Reads a parking-stop result into a StopParking. The stop date and elapsed time arrive as ticks
 * and are converted with DateUtils2; the amount, the paid and successful flags and an optional
 * "ErroCode" are copied as they are. Every value comes from the same "ParkingStopResult" object,
 * and a missing required field makes parse return true.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;
import app.time.DateUtils2;

import net.norlanex.bsm.bo.StopParking;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkingStopResponseDto extends BaseResponseDto {

    private static final String TAG = ParkingStopResponseDto.class.getCanonicalName();
    private StopParking stopParking;

    public StopParking getStopParking() {
        return stopParking;
    }

    public void setStopParking(StopParking stopParking) {
        this.stopParking = stopParking;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        super.logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        if (jsonObject == null) {
            return true;  // Error consider null input to be an error
        }
        try {
            // Assigned first, so a failure partway leaves a StopParking holding only the fields
            // set before the read that threw.
            this.stopParking = new StopParking();
            // RealStopDate is a tick count turned into a date by DateUtils2.fromTicks.
            final long realStopDate = jsonObject.getJSONObject("ParkingStopResult").getLong("RealStopDate");
            stopParking.setRealStopDate(DateUtils2.fromTicks(realStopDate));
            // ElapsedTime is a duration in ticks; ticksToMillis converts it so setElapsedTime
            // receives milliseconds.
            long ticks = jsonObject.getJSONObject("ParkingStopResult").getLong("ElapsedTime");
            long tickToMillis = DateUtils2.ticksToMillis(ticks);
            stopParking.setElapsedTime(tickToMillis);
            stopParking.setAmount(jsonObject.getJSONObject("ParkingStopResult").getDouble("Amount"));
            stopParking.setPaid(jsonObject.getJSONObject("ParkingStopResult").getBoolean("Paid"));
            stopParking.setSuccessful(jsonObject.getJSONObject("ParkingStopResult").getBoolean("Successful"));
            // ErroCode, spelled as the response spells it, is optional: when it is absent or JSON
            // null the setter is skipped and the StopParking keeps its own default.
            if (!jsonObject.getJSONObject("ParkingStopResult").isNull("ErroCode"))
                stopParking.setErroCode(jsonObject.getJSONObject("ParkingStopResult").getInt("ErroCode"));
            return false; // OK
        } catch (JSONException e) {
            return true;
        }
    }
}
