/*
 * Stand-in for the Crashlytics crash-reporting kit, which no served artifact provides. Written from
 * its callers (ParkingApplication, CoreBaseApplication: Fabric.with(context, new Crashlytics())).
 * It reports nothing; it only lets the app start.
 */
package com.crashlytics.android;

public class Crashlytics {
}
