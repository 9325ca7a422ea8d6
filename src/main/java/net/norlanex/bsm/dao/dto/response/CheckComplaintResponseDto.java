/*
 * Reads whether a complaint can be cancelled, taking the plate, amount and maximum anulation date
 * from the "IsNullableComplaintResult" object. Unlike most sibling replies, a null object or a
 * null or absent result counts as success and sets nothing. Each inner member is optional and is
 * read only when present and not null. The getters and setters lock on the instance.
 */
package net.norlanex.bsm.dao.dto.response;

import app.common.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckComplaintResponseDto extends BaseResponseDto {

    private static final String TAG = CheckComplaintResponseDto.class.getCanonicalName();

    private String mPlate;
    private double mAmount;
    private long mMaxAnulationDate;

    public CheckComplaintResponseDto(){
        super();

        // -1 marks that no amount is known. It remains when "Amount" is absent or null, so callers
        // can tell "no amount" apart from an amount of 0.
        mAmount = -1;
    }

    synchronized public double getAmount() {
        return mAmount;
    }

    synchronized public long getMaxAnulationDate() {
        return mMaxAnulationDate;
    }

    synchronized public String getPlate() {
        return mPlate;
    }

    synchronized public void setAmount(double mAmount) {
        this.mAmount = mAmount;
    }

    synchronized public void setMaxAnulationDate(long mMaxAnulationDate) {
        this.mMaxAnulationDate = mMaxAnulationDate;
    }

    synchronized public void setPlate(String mPlate) {
        this.mPlate = mPlate;
    }

    @Override
    public boolean parse(JSONObject jsonObject){
        logTimeEllapsed();
        AppLogger.logDebug(TAG, "parse : " + jsonObject);
        boolean bError = false;

        // A missing response or result is not treated as an error
        if(jsonObject == null || jsonObject.isNull("IsNullableComplaintResult")){
            return false;
        }

        try{
            if(!jsonObject.isNull("IsNullableComplaintResult")){
                // getJSONObject throws if the result is a bare value rather than an object, and
                // parse then returns true.
                JSONObject jsonObjectInfo = jsonObject.getJSONObject("IsNullableComplaintResult");

                if(!jsonObjectInfo.isNull("Plate")){
                    mPlate = jsonObjectInfo.getString("Plate");
                }
                if(!jsonObjectInfo.isNull("Amount")){
                    // Each member is assigned directly as it is read. A failure on a later member
                    // keeps the earlier values, for example the plate.
                    mAmount = jsonObjectInfo.getDouble("Amount");
                }
                if(!jsonObjectInfo.isNull("MaxAnulationDate")){
                    mMaxAnulationDate = jsonObjectInfo.getLong("MaxAnulationDate");
                }
            }
        }catch (JSONException ex){
            bError = true;
        }
        return bError;
    }
}
