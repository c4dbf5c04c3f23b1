/*
 * Picks the interstitial to show for a call. It draws a number from 0 to 99 and compares it with
 * cumulative percentage cut-offs held in static fields. In the code shown there is a single
 * branch: its percentage is forced to 100 minus the running cut-off, so it spans the whole range
 * and the cached interstitial is returned and enabled. That interstitial is created on the first
 * selection and reused afterwards. All of this state is static and shared by every caller.
 */
package net.mivorio.dev31753.app33035;

import java.util.Random;

public final class AdManager {
    private static AdController sharedInstance;
    /**
     * A value of -1 marks a share or cut-off that has not been computed.
     */
    private static int sTapgagePercentage = -1;
    private static int sMobPartnerPercentage = -1;
    private static int sAppBrainPercentage = -1;
    private static int sAdMobPercentage = -1;
    private static int sMillennialMediaPercentage = -1;
    private static int sMobileCorePercentage = -1;
    private static int sTapgageCutOff = -1;
    private static int sMobPartnerCutOff = -1;
    private static int sAppBrainCutOff = -1;
    private static int sAdMobCutOff = -1;
    private static int sMillennialMediaCutOff = -1;
    private static int sMobileCoreCutOff = -1;
    private static boolean sInitialized = false;
    private static AdMod sAdMod = null;
    private static AdMobListener sAdMobListener = null;
    private static AdMobInterstitial sAdMobAd = null;
    private static AdRequestInfo mAdRequest = null;

    public static InterstitialAd selectAd() {
        InterstitialAd ad = null;
        // Pick overall Ad Hierarchy
        Random rg = new Random();
        // nextInt(100) yields 0 to 99 inclusive, so a cut-off of 100 always takes its branch.
        int randomInt = rg.nextInt(100);
        int currentCutOff = 0;
        // Keeps the shares summing to 100. With currentCutOff at 0, the percentage becomes 100.
        if (sAdMobPercentage + currentCutOff != 100) {
            sAdMobPercentage = 100 - currentCutOff;
        }
        // While sInitialized is false, the cut-off is recomputed on each call as 0 + 100 = 100.
        if (!sInitialized) {
            int baseCutOff = 0;
            sAdMobCutOff = baseCutOff + sAdMobPercentage;
        }

        if (!sInitialized) {
            // Diagnostic messages are built but not logged.
            String tapgagePercentageMessage = "initAdPercentages mTapgagePercentage: " + sTapgagePercentage;
            String mobPartnerPercentageMessage = "initAdPercentages mMobPartnerPercentage: " + sMobPartnerPercentage;
            String appBrainPercentageMessage = "initAdPercentages mAppBrainPercentage: " + sAppBrainPercentage;
            String adMobPercentageMessage = "initAdPercentages mAdMobPercentage: " + sAdMobPercentage;
            String millennialMediaPercentageMessage = "initAdPercentages mMillennialMediaPercentage: " + sMillennialMediaPercentage;
            String mobileCorePercentageMessage = "initAdPercentages mMobileCorePercentage: " + sMobileCorePercentage;
            String tapgageCutOffMessage = "initAdPercentages mTapgageCutOff: " + sTapgageCutOff;
            String mobPartnerCutOffMessage = "initAdPercentages mMobPartnerCutOff: " + sMobPartnerCutOff;
            String appBrainCutOffMessage = "initAdPercentages mAppBrainCutOff: " + sAppBrainCutOff;
            String adMobCutOffMessage = "initAdPercentages mAdMobCutOff: " + sAdMobCutOff;
            String millennialMediaCutOffMessage = "initAdPercentages mMillennialMediaCutOff: " + sMillennialMediaCutOff;
            String mobileCoreCutOffMessage = "initAdPercentages mMobileCoreCutOff: " + sMobileCoreCutOff;
        }

        // The draw is compared against the cut-off. The interstitial is created on the first hit
        // and the same instance is returned on later calls.
        if (randomInt < sAdMobCutOff) {
            if (sAdMobAd == null) {
                sAdMobAd = new AdMobInterstitial("ca-app-pub-0000000000000000/0000000000");
            }
            ad = sAdMobAd;
        }
        // Only a chosen ad is enabled; when nothing is chosen, the method returns null.
        if (ad != null) {
            ad.enabled = true;
        }
        return ad;
    }

    static void onStart() {
    }

    static void onResume() {
        if (sharedInstance != null) {
            AdController controller = sharedInstance;
        }
    }

    static void onPause() {
    }

    static void onStop() {
    }

    static void reset() {
    }

    static void release() {
        if (sharedInstance != null) {
            AdController controller = sharedInstance;
        }
    }
}
