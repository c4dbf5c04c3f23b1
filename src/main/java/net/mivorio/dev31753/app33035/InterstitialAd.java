/*
 * Rations interstitial ads through shared preferences. After a 20-minute expiry, each call to show
 * counts down a stored event count. The call that finds the count at 0 loads the ad, sets a new
 * expiry and draws a new count. Subclasses supply isLoaded, load and preload.
 */
package net.mivorio.dev31753.app33035;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.Random;

public abstract class InterstitialAd {
    boolean enabled = true;

    private static void saveEventCount(Activity activity, int count) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("net.mivorio.dev31753.app33035.interstitial", 0).edit();
        editor.putInt("interstitialAdEventCount", count);
        editor.commit();
    }

    private static int newEventCount(Activity activity) {
        // nextInt(3) gives 0 to 2, so each new count is 2, 3 or 4, and it is saved at once.
        int eventCount = new Random().nextInt(3) + 2;
        saveEventCount(activity, eventCount);
        return eventCount;
    }

    protected abstract boolean isLoaded();

    protected abstract boolean load(Activity activity);

    protected abstract void preload();

    public final boolean show(Activity activity) {
        int eventCount = 0;
        boolean result = false;
        if (activity != null && isLoaded()) {
            boolean expired;
            // The default of -1 lies in the past, so a first run counts as expired.
            long expiration = activity.getSharedPreferences("net.mivorio.dev31753.app33035.interstitial", 0)
                    .getLong("interstitialAdExpiration", -1);
            if (System.currentTimeMillis() > expiration) {
                expired = true;
            } else {
                expired = false;
            }
            if (expired) {
                SharedPreferences prefs =
                        activity.getSharedPreferences("net.mivorio.dev31753.app33035.interstitial", 0);
                if (prefs != null) {
                    eventCount = prefs.getInt("interstitialAdEventCount", -1);
                    if (eventCount == -1) {
                        eventCount = newEventCount(activity);
                    }
                }
                // Example: a fresh count of 3 is lowered to 2, 1 and 0 by the first three calls,
                // which return false. The fourth call finds 0, loads the ad and returns true.
                if (eventCount > 0) {
                    eventCount--;
                    saveEventCount(activity, eventCount);
                    expired = false;
                } else {
                    expired = true;
                }
                if (expired) {
                    load(activity);
                    SharedPreferences.Editor editor =
                            activity.getSharedPreferences("net.mivorio.dev31753.app33035.interstitial", 0).edit();
                    // 1200000 ms is 20 minutes. Until then, show returns false without touching
                    // the count.
                    editor.putLong("interstitialAdExpiration", System.currentTimeMillis() + 1200000);
                    editor.commit();
                    newEventCount(activity);
                    result = true;
                }
            }
        }
        return result;
    }
}
