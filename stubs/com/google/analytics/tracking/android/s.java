// Stand-in for the Google Analytics Android SDK (obfuscated com.google.analytics.tracking.android.s,
// ExceptionReporter): reports nothing and hands the exception on to the previous handler. The SDK jar is
// not on Maven Central; analytics is off in this build.
package com.google.analytics.tracking.android;

import android.content.Context;

public class s implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public s(bn tracker, v serviceManager, Thread.UncaughtExceptionHandler previous, Context context) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
