package io.predict.sdk.detection.services;

/**
 * Implemented by components that run a periodic timeout check.
 */

public interface PeriodicCheck {

    /**
     * Runs once when the timeout posted by the implementing component fires.
     */
    void recheck();
}
