/*
 * Relays each screen's lifecycle steps to two ad managers. AdManager gets the calls that carry no
 * activity, and AdNetworkManager gets the ones that pass it. Each method forwards without keeping
 * any state.
 */
package net.mivorio.dev31753.app33035;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * The screens' lifecycle steps, passed on to the ad hooks of AdManager and AdNetworkManager.
 */
final class LifecycleTracker {
    /**
     * No ad hook listens for the back key.
     */
    static void onBackPressed(Activity activity) {
    }

    /**
     * Last in onCreate. contentLayout may be null; no banner is placed in it while no network has an ad.
     */
    static void setUp(Activity activity, LinearLayout contentLayout) {
        AdNetworkManager.notifyCreated(activity);
    }

    static void onActivityStarted(Activity activity) {
        AdManager.onStart();
    }

    static void onActivityResumed(Activity activity) {
        // AdManager hears of the resume before AdNetworkManager does.
        AdManager.onResume();
        AdNetworkManager.notifyResumed(activity);
    }

    static void pause() {
        AdManager.onPause();
    }

    static void onActivityPaused(Activity activity) {
        AdNetworkManager.notifyPaused(activity);
    }

    static void stop() {
        AdManager.onStop();
    }

    static void restart() {
        AdManager.reset();
    }

    static void onActivityDestroyed(Activity activity) {
        // On destroy only AdManager is released; AdNetworkManager is not told.
        AdManager.release();
    }
}
