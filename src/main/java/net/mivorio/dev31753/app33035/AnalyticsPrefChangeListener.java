package net.mivorio.dev31753.app33035;

import android.preference.Preference;

/**
 * This is a preference change listener that listens to preference updates for the "enable analytics" preference.
 * If the preference changes it updates the analytics opt out state, which disables or enables analytics processing.
 */
final class AnalyticsPrefChangeListener implements Preference.OnPreferenceChangeListener {
	@Override
	public boolean onPreferenceChange(final Preference preference, final Object newValue) {
		// newValue must be a non-null Boolean; anything else throws here.
		final boolean enable = (Boolean) newValue;
		final boolean optOut = !enable;
		// On opt-out, the "Disabled" event is sent before setOptOut so it is still recorded. The
		// "Enabled" event is sent only after tracking is back on.
		if (optOut) {
			Analytics.trackEvent("Analytics", "Disabled in Prefs", null);
			com.google.analytics.tracking.android.v.a().c();
		}
		final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
		tracker.setOptOut(optOut);
		if (!optOut) {
			Analytics.trackEvent("Analytics", "Enabled in Prefs", null);
		}
		// Returning true lets the preference store the new value.
		return true;
	}
}
