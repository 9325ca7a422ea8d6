/*
 * Enumerates four activity categories, each declared with an integer code.
 */
package mobi.valterex.sdk.tracking;

public enum ActivityCategory {
    UNDETERMINED(0), CAR(1), NON_CAR(2), BICYCLE(3);

    ActivityCategory(int value) {
    }
}
