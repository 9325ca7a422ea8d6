/*
 * Wraps a list of VehicleType entries in one Serializable object that starts out empty.
 */
package net.norlanex.bsm.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VehicleTypesList implements Serializable {

    private static final long serialVersionUID = 2523644708565569550L;

    /**
     * The field is public, and the getter returns this same list, so callers edit this object's
     * contents directly; serialization also needs whatever list is set to be Serializable.
     */
    public List<VehicleType> mVehicleTypes;

    public VehicleTypesList() {
        mVehicleTypes = new ArrayList<>();
    }

    public List<VehicleType> getVehicleTypes() {
        return mVehicleTypes;
    }

    public void setVehicleTypes(List<VehicleType> vehicleTypes) {
        mVehicleTypes = vehicleTypes;
    }
}
