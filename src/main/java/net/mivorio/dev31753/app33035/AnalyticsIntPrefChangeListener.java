package net.mivorio.dev31753.app33035;

import android.preference.Preference;

/**
 * This is a preference change listener that listens to preference updates for the "enable analytics" preference.
 * It reports the change but does not update the analytics opt out state.
 */
final class AnalyticsIntPrefChangeListener implements Preference.OnPreferenceChangeListener {
	/**
	 * Same event ordering as AnalyticsPrefChangeListener, but the tracker's opt-out state is left
	 * unchanged.
	 */
	@Override
	public boolean onPreferenceChange(final Preference preference, final Object newValue) {
		final boolean enable = (Boolean) newValue;
		final boolean optOut = !enable;
		if (optOut) {
			Analytics.trackEvent("Analytics", "Disabled in Prefs", null);
			com.google.analytics.tracking.android.v.a().c();
		}
		final ConstructorGuard guard = ConstructorGuardHolder.instance;
		if (!optOut) {
			Analytics.trackEvent("Analytics", "Enabled in Prefs", null);
		}
		return true;
	}
}
