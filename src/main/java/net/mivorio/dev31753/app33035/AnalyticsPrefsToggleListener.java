package net.mivorio.dev31753.app33035;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;

/**
 * Listens for changes to the Google Analytics opt-out state.
 * If this change is detected, the opposite value is stored as the "enable_analytics" preference
 * and shown on its checkbox.
 */
final class AnalyticsPrefsToggleListener implements com.google.analytics.tracking.android.as {
	final SharedPreferences preferences;
	final CheckBoxPreference preference;

	AnalyticsPrefsToggleListener(final SharedPreferences preferences, final CheckBoxPreference preference) {
		this.preferences = preferences;
		this.preference = preference;
	}

	/**
	 * Called with the new opt-out state. The stored preference and the checkbox both get its
	 * inverse, so checked means analytics enabled.
	 */
	@Override
	public void a(final boolean optOut) {
		final boolean enableAnalyticsPrefValue = !optOut;
		final SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean("enable_analytics", enableAnalyticsPrefValue);
		// commit() writes synchronously, so the value is stored before the checkbox changes.
		editor.commit();
		this.preference.setChecked(enableAnalyticsPrefValue);
	}
}
