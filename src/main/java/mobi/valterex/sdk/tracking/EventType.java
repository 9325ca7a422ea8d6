/*
 * Kinds of parking event; startTransportPrediction sends one as an intent extra.
 */
package mobi.valterex.sdk.tracking;

public enum EventType {

    VACATED,
    SEARCHING,
    PARKED
}
