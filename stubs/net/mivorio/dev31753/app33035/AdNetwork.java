// Stand-in base for the ad network SDK banners that AdNetworkManager holds (AdMobNetwork, FlurryNetwork, ...).
// The SDKs cannot be had: a network is never enabled and never binds an ad.
package net.mivorio.dev31753.app33035;

import android.app.Activity;
import android.view.View;

abstract class AdNetwork extends SlideInBanner {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getStubId() {
        return 0;
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected boolean bindView(View banner) {
        return false;
    }

    void onActivityCreated(Activity activity) {
    }

    void onActivityResumed(Activity activity) {
        onResume(activity);
    }

    void onActivityPaused(Activity activity) {
        onPause(activity);
    }
}
