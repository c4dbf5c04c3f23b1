// Stand-in for the Google Analytics Android SDK (obfuscated com.google.analytics.tracking.android.as):
// the app opt-out callback. The SDK jar is not on Maven Central; analytics is off in this build.
package com.google.analytics.tracking.android;

public interface as {
    void a(boolean optOut);
}
