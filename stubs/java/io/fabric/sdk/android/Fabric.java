/*
 * Stand-in for the Fabric SDK entry point, which no served artifact provides. Written from its
 * callers (ParkingApplication, CoreBaseApplication: Fabric.with(context, new Crashlytics())). It
 * starts nothing and sends nothing; it only lets the app start.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static Fabric sInstance;

    public static synchronized Fabric with(Context context, Crashlytics... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
        }
        return sInstance;
    }
}
