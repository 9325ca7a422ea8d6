/*
 * Two choices for the arrival day: today or tomorrow.
 */
package net.norlanex.bsm.enums;

/**
 * Date selected to arrive to destination
 */

public enum ArrivalDate {
    TODAY,
    TOMORROW
}
