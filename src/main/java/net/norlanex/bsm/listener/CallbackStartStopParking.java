/*
 * Callbacks for starting parking with a chosen vehicle and zone type, and for stopping it.
 */
package net.norlanex.bsm.listener;

import net.norlanex.bsm.bo.Vehicle;
import net.norlanex.bsm.bo.ZoneType;

public interface CallbackStartStopParking {

    void onStartParkingClicked(Vehicle vehicle, ZoneType zoneType);
    void onStopParkingClicked();
}
