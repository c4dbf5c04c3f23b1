/*
 * Builds the preference screen from R.xml.preferences and ties the analytics checkbox to
 * AnalyticsTracker in both directions. getPlayMode() lets other code read the stored play mode
 * without opening the screen.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * The preference screen: play mode (stream, or download first) and the analytics opt-in.
 */
public class PodcastPreferences extends SherlockPreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findPreference(), which finds nothing until the screen's preferences
        // are loaded.
        addPreferencesFromResource(R.xml.preferences);

        // The checkbox changes the tracker's opt-out state, and a change of that state from
        // elsewhere is stored back and shown on the checkbox.
        CheckBoxPreference analytics = (CheckBoxPreference) findPreference("enable_analytics");
        // The cast needs the "enable_analytics" entry in the XML to be a CheckBoxPreference.
        analytics.setOnPreferenceChangeListener(new AnalyticsPrefChangeListener());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Uses the default SharedPreferences, the same store the preference screen writes to.
        AnalyticsTracker.getInstance().setListener(new AnalyticsPrefsToggleListener(prefs, analytics));
    }

    /**
     * The "play_mode" preference, STREAM when unset.
     */
    static PlayMode getPlayMode(Context context) {
        // A stored string that names no PlayMode makes valueOf() throw IllegalArgumentException.
        return PlayMode.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("play_mode", PlayMode.STREAM.name()));
    }
}
