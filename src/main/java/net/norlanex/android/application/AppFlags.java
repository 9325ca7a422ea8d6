/*
 * Keys passed to ParkingApplication.getFlag to look up the last recorded Intent for an operation,
 * as ArchivedTicketsFragment does with GET_TICKET on resume.
 */
package net.norlanex.android.application;

/**
 * Flags used by the application.
 */
public enum AppFlags {

    GET_INIT_USER_DATA,
    GET_TICKET,
    GET_TICKET_DETAIL,
    GET_PREPARKING_DATA,
    LOCATION_RESULT,
    CANCELATION_TICKET_RESPONSE,
    START_PARKING_RESULT,
    UPDATE_VEHICLE_DATA,
    GET_VEHICLES,
    UPDATE_ACCOUNT_CARD,
    STOP_PARKING_RESULT,
    STOPDEFERRED_PARKING_RESULT,
    GET_EMAILSENT_RESPONSE,
    GET_SUPPORT_SUBJECTS,
    GET_ACTIVITIES,
    FIREBASE_TOKEN_REGISTRATION,

    PIO_DEPARTED_EVENT,

    CREATE_PIO_EVENT,

    GET_CURRENT_PRIVACY_POLICY

}
