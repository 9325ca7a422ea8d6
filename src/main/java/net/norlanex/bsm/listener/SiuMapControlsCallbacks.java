/*
 * Callbacks through which the SIU map controls report user actions; onTimeSet pairs a time value
 * with whether arrival is today or tomorrow.
 */
package net.norlanex.bsm.listener;

import net.norlanex.bsm.enums.ArrivalDate;

/**
 * Callbacks for the SIU map controls.
 */
public interface SiuMapControlsCallbacks {

    void onSearchLocationClicked();

    void onArrivalTimeClicked();

    void onTimeSet(long timeSet, ArrivalDate arrivalDateSelected);

    void onLocationConfirmed();

    void onMapCentered();

    void onNavigateToMapClicked();

    void onStartClicked();

    void onInformationClicked();
}
