/*
 * Stand-in for Google Play services analytics' tracker, which no registry serves here. It keeps
 * the switches the app sets and sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {
    final String mTrackingId;
    boolean mExceptionReporting;
    boolean mAdvertisingIdCollection;
    boolean mAutoActivityTracking;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        mExceptionReporting = enable;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        mAdvertisingIdCollection = enabled;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        mAutoActivityTracking = enabled;
    }
}
