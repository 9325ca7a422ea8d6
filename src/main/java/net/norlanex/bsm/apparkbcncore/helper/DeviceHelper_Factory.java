/*
 * Dagger factory held in a single enum constant; create() returns that constant, and each get()
 * builds a new DeviceHelper.
 */
package net.norlanex.bsm.apparkbcncore.helper;

import dagger.internal.Factory;

public enum DeviceHelper_Factory implements Factory<DeviceHelper> {
    INSTANCE;

    public static Factory<DeviceHelper> create() {
        return INSTANCE;
    }

    @Override
    public DeviceHelper get() {
        return new DeviceHelper();
    }
}
