/*
 * Represents one vehicle, filled from a JSON object by parse or set field by field through the
 * setters. getValue gives the ID as a string and toString gives the plate, so one accessor yields
 * the identifier and the other the readable label.
 */
package net.norlanex.bsm.bo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Vehicle implements Serializable {

    private static final long serialVersionUID = -3958773908222789997L;

    private String Alias;
    private boolean IsInternational = false;
    private String Plate;
    /**
     * The ID starts at -1 rather than 0, so getValue returns "-1" until parse or setVehicleID
     * runs.
     */
    private int VehicleID = -1;
    private int VehicleTypeID;

    public String getAlias() {
        return Alias;
    }

    public String getPlate() {
        return Plate;
    }

    public String getValue() {
        return String.valueOf(VehicleID);
    }

    public int getVehicleID() {
        return VehicleID;
    }

    public int getVehicleTypeID() {
        return VehicleTypeID;
    }

    public boolean isIsInternational() {
        return IsInternational;
    }

    public void parse(JSONObject json) throws JSONException {
        // isNull is true for both a missing key and a JSON null, so either case stores Java null
        // and never reaches getString.
        if (json.isNull("Alias")) {
            setAlias(null);
        } else {
            setAlias(json.getString("Alias"));
        }

        // IsInternational, Plate and VehicleID are required: a missing key throws JSONException,
        // and parse then stops partway with the earlier fields, such as Alias, already changed.
        setIsInternational(json.getBoolean("IsInternational"));
        setPlate(json.getString("Plate"));
        setVehicleID(json.getInt("VehicleID"));

        // When VehicleTypeID is null or absent, the previous value is kept (0 on a new object)
        // rather than being reset.
        if (!json.isNull("VehicleTypeID")) {
            this.VehicleTypeID = json.getInt("VehicleTypeID");
        }
    }

    public void setAlias(String alias) {
        Alias = alias;
    }

    public void setIsInternational(boolean isInternational) {
        IsInternational = isInternational;
    }

    public void setPlate(String plate) {
        Plate = plate;
    }

    public void setVehicleID(int vehicleID) {
        VehicleID = vehicleID;
    }

    public void setVehicleTypeID(int vehicleTypeID) {
        VehicleTypeID = vehicleTypeID;
    }

    @Override
    public String toString() {
        // Returns null until a plate has been set.
        return Plate;
    }
}
