// Stand-in for the AdMob SDK's interstitial (com.google.ads.InterstitialAd behind the app's InterstitialAd).
// The SDK cannot be had: no ad is ever loaded, so InterstitialAd.show never gets past isLoaded().
package net.mivorio.dev31753.app33035;

import android.app.Activity;

final class AdMobInterstitial extends InterstitialAd {
    AdMobInterstitial(String adUnitId) {
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean load(Activity activity) {
        return false;
    }

    @Override
    protected void preload() {
    }
}
