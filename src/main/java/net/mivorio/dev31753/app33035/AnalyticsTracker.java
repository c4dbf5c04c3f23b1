package net.mivorio.dev31753.app33035;

import android.content.Context;

/**
 * Simple facade for Google Analytics.
 */
public final class AnalyticsTracker {
	/**
	 * While enabled is false, initialize creates no tracker and every track call does nothing.
	 */
	private static boolean enabled = false;
	AnalyticsTracker() {}

	Context appContext;
	private com.google.analytics.tracking.android.ap tracker;
	private com.google.analytics.tracking.android.bn defaultTracker;

	public static AnalyticsTracker getInstance() {
		return AnalyticsHolder.instance;
	}

	/**
	 * Initializes Analytics Tracker with our google analytics tracking code
	 * and does some basic setup - registering an AnalyticsOptOutListener.
	 */
	public void initialize(final Context context) {
		// Read before appContext is set. The opt-out listener and exception handler are registered
		// only while appContext has not yet been set.
		boolean doOptout = appContext == null;
		if (context != null && enabled) {
			// The application context is kept rather than the caller's context.
			appContext = context.getApplicationContext();

			tracker = com.google.analytics.tracking.android.ap.a(context);
			defaultTracker = tracker.a("UA-00000000-0");
			defaultTracker.a(true);
			defaultTracker.b("4.0.2");
		}

		if (doOptout && defaultTracker != null) {
			setListener(new AnalyticsOptOutListener(this)); // Register to look for changes to the Google Analytics opt-out state
			com.google.analytics.tracking.android.v.a().a(300);

			// Report all uncaught exceptions
			Thread.setDefaultUncaughtExceptionHandler(new com.google.analytics.tracking.android.s(defaultTracker,
					com.google.analytics.tracking.android.v.a(), Thread.getDefaultUncaughtExceptionHandler(), appContext));
		}
	}

	/**
	 * Has no effect until initialize has created the tracker.
	 */
	public void setListener(final com.google.analytics.tracking.android.as listener) {
		if (tracker != null)
			tracker.a(listener);
	}

	public void trackScreen(final String screenName) {
		if (defaultTracker != null && enabled)
			defaultTracker.c(screenName);
	}

	public void trackEvent(final String category, final String action, String label, final Long value) {
		if (defaultTracker != null && enabled) {
			// Only a null label is replaced by the package name; an empty label is sent as is.
			if (label == null) {
				label = "net.mivorio.dev31753.app33035";
			}
			defaultTracker.a(category, action, label, value);
		}
	}

	/**
	 * Has no effect until initialize has created the tracker.
	 */
	public void setOptOut(final boolean optOut) {
		if (tracker != null)
			tracker.b(optOut);
	}

	/**
	 * Sends an event with blank category, action and label.
	 */
	public void trackEmptyEvent() {
		trackEvent("", "", "", 0L);
	}
}
