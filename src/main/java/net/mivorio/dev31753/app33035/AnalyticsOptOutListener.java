package net.mivorio.dev31753.app33035;

/**
 * Listener for changes to the global opt-out preference in Google Analytics.
 */
final class AnalyticsOptOutListener implements com.google.analytics.tracking.android.as {
	final AnalyticsTracker owner;

	AnalyticsOptOutListener(final AnalyticsTracker owner) {
		this.owner = owner;
	}

	@Override
	public void a(final boolean optOut) {
		// Registered only after initialize has set appContext, so the application context is
		// passed on here.
		final boolean enableAnalyticsPrefValue = !optOut; // Enable is opposite of opt-out
		Analytics.setEnabled(this.owner.appContext, enableAnalyticsPrefValue);
	}
}
