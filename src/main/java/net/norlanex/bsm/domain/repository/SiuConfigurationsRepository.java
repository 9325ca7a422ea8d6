/*
 * Contract for fetching SIU parking configurations for a position, zone code and accuracy,
 * delivered asynchronously through a callback.
 */
package net.norlanex.bsm.domain.repository;

import java.util.ArrayList;

import net.norlanex.bsm.apparkbcncore.domain.Callback;
import net.norlanex.bsm.apparkbcncore.model.SiuParkingConfiguration;

public interface SiuConfigurationsRepository {

    void getConfigurationsData(double latitude, double longitude, int zoneCode, float accuracy, Callback<ArrayList<SiuParkingConfiguration>> callback);
}
