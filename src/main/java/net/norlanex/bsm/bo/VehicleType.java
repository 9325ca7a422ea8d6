/*
 * Pairs a numeric vehicle type ID with its name, filled either by the two-argument constructor or
 * by parse from the TypeID and Name keys. getValue gives the ID as a string and toString gives the
 * name.
 */
package net.norlanex.bsm.bo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleType implements Serializable {

    private static final String FIELD_TYPE_ID = "TypeID";
    private static final String FIELD_TYPE_NAME = "Name";
    private static final long serialVersionUID = -208416211706606407L;
    private int mTypeId;
    private String mTypeName;

    /**
     * Starting with an empty name means toString returns "" rather than null until a name is set.
     */
    public VehicleType() {
        mTypeId = 0;
        mTypeName = "";
    }

    public VehicleType(int typeId, String typeName) {
        mTypeId = typeId;
        mTypeName = typeName;
    }

    public int getTypeId() {
        return mTypeId;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public String getValue() {
        return String.valueOf(mTypeId);
    }

    public void parse(JSONObject json) throws JSONException {
        // Both keys are required. A missing key throws JSONException, and if only Name fails, the
        // ID has already been overwritten.
        setTypeId(json.getInt(FIELD_TYPE_ID));
        setTypeName(json.getString(FIELD_TYPE_NAME));
    }

    public void setTypeId(int typeId) {
        mTypeId = typeId;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }

    @Override
    public String toString() {
        return mTypeName;
    }
}
