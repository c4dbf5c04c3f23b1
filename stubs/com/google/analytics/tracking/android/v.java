// Stand-in for the Google Analytics Android SDK (obfuscated com.google.analytics.tracking.android.v,
// GAServiceManager): nothing is queued, so nothing is dispatched. The SDK jar is not on Maven Central;
// analytics is off in this build.
package com.google.analytics.tracking.android;

public class v {
    private static final v instance = new v();

    /** getInstance: never null. */
    public static v a() {
        return instance;
    }

    /** setDispatchPeriod (seconds) */
    public void a(int seconds) {
    }

    /** dispatch */
    public void c() {
    }
}
