package net.mivorio.dev31753.app33035;

import android.app.Activity;

/**
 * Runs once a screen is set up: offers the interstitial, which shows only when its cooldown allows.
 */
final class StartupHooks {
    static void run(Activity activity) {
        InterstitialAd ad = AdManager.selectAd();
        if (ad != null)
            ad.show(activity);
    }
}
