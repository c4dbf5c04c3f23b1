/*
 * Static entry points that forward screen views and events to the AnalyticsTracker singleton.
 * isAvailable counts the tracker as initialized once it holds a non-null appContext, and every
 * forwarding guard depends on that. The user's opt-in is kept in default shared preferences under
 * enable_analytics; isEnabled reads it and setEnabled writes it.
 */
package net.mivorio.dev31753.app33035;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Static analytics calls of the screens, passed on to AnalyticsTracker. While the tracker is off,
 * every call is a no-op and the notice stays hidden.
 */
final class Analytics {
    static void init(Context context) {
        AnalyticsTracker.getInstance().initialize(context);
    }

    static void trackEvent(String category, String action, String label) {
        AnalyticsTracker.getInstance().trackEvent(category, action, label, null);
    }

    static void trackCustomEvent(String category, String action, String label) {
        // Same path as trackEvent; there is no separate route for custom events.
        trackEvent(category, action, label);
    }

    static void trackScreen(Activity activity, String screenName) {
        // The activity is not used; only the screen name is passed on.
        AnalyticsTracker.getInstance().trackScreen(screenName);
    }

    /**
     * Sends what the tracker has queued when the screen stops.
     */
    static void endSession(Activity activity) {
        if (isAvailable())
            com.google.analytics.tracking.android.v.a().c();
    }

    /**
     * The user's "enable_analytics" preference (default on), when analytics is available at all.
     */
    static boolean isEnabled(Context context) {
        // Short-circuits: without an available tracker the preference is never read, and a
        // preference that was never set counts as enabled.
        return isAvailable() && PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("enable_analytics", true);
    }

    /**
     * True once the tracker has been initialized; it never is while AnalyticsTracker is off.
     */
    static boolean isAvailable() {
        return AnalyticsTracker.getInstance().appContext != null;
    }

    static void setEnabled(Context context, boolean enabled) {
        // commit writes synchronously, so the value is stored when this call returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("enable_analytics", enabled).commit();
    }
}
