/*
 * A Dagger factory held as a single enum constant. Every get call builds a new AnimationsHelper.
 */
package net.norlanex.bsm.apparkbcncore.animation;

import dagger.internal.Factory;

public enum AnimationsHelper_Factory implements Factory<AnimationsHelper> {
    INSTANCE;

    public static Factory<AnimationsHelper> create() {
        return INSTANCE;
    }

    @Override
    public AnimationsHelper get() {
        return new AnimationsHelper();
    }
}
