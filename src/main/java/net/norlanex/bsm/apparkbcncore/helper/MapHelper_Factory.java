/*
 * Dagger factory held in a single enum constant; each get() returns a new MapHelper with an empty
 * camera-listener list.
 */
package net.norlanex.bsm.apparkbcncore.helper;

import dagger.internal.Factory;

public enum MapHelper_Factory implements Factory<MapHelper> {
    INSTANCE;

    public static Factory<MapHelper> create() {
        return INSTANCE;
    }

    @Override
    public MapHelper get() {
        return new MapHelper();
    }
}
