// Stand-in for the Google Analytics Android SDK (obfuscated com.google.analytics.tracking.android.ap,
// GoogleAnalytics): hands out no-op trackers. The SDK jar is not on Maven Central; analytics is off in
// this build.
package com.google.analytics.tracking.android;

import android.content.Context;

public class ap {
    private static ap instance;

    /** getInstance */
    public static ap a(Context context) {
        if (instance == null) {
            instance = new ap();
        }
        return instance;
    }

    /** getTracker */
    public bn a(String trackingId) {
        return new bn();
    }

    /** requestAppOptOut: no opt-out state is kept, so the callback is not called. */
    public void a(as callback) {
    }

    /** setAppOptOut */
    public void b(boolean optOut) {
    }
}
