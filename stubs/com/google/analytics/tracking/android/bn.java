// Stand-in for the Google Analytics Android SDK (obfuscated com.google.analytics.tracking.android.bn,
// Tracker): sends nothing. The SDK jar is not on Maven Central; analytics is off in this build.
package com.google.analytics.tracking.android;

public class bn {
    /** setAnonymizeIp */
    public void a(boolean anonymize) {
    }

    /** setAppVersion */
    public void b(String version) {
    }

    /** sendView */
    public void c(String screenName) {
    }

    /** sendEvent */
    public void a(String category, String action, String label, Long value) {
    }
}
