/*
 * Holds a zone type's numeric ID and description, filled by parse from the ZoneTypeID and
 * Description keys. getValue gives the ID as a string and toString gives the description.
 */
package net.norlanex.bsm.bo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ZoneType implements Serializable {

    private static final long serialVersionUID = -5677819159077492629L;

    private String Description;
    private int ZoneTypeID;

    public String getDescription() {
        return Description;
    }

    public String getValue() {
        return String.valueOf(ZoneTypeID);
    }

    public int getZoneTypeID() {
        return ZoneTypeID;
    }

    public void parse(JSONObject json) throws JSONException {
        // Both keys are required. A missing key throws JSONException, and a failure on Description
        // leaves the new ID already stored.
        setZoneTypeID(json.getInt("ZoneTypeID"));
        setDescription(json.getString("Description"));
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setZoneTypeID(int zoneTypeID) {
        ZoneTypeID = zoneTypeID;
    }

    @Override
    public String toString() {
        // Returns null until a description has been set.
        return Description;
    }
}
