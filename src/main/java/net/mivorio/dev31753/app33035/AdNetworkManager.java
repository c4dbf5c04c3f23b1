/*
 * Keeps one static slot per ad network and forwards activity create, resume and pause calls to
 * whichever networks are non-null, always in the same fixed order. As an OverlayCallback it also
 * drives a shared static fallback index. Each item selection moves the index one step and scans up
 * to maxFallbackIndex for a network, then swaps the container's view for that network's layout and
 * binds it. Dismissal sets the index back to 0. All state is static, so every instance shares the
 * same networks and index.
 */
package net.mivorio.dev31753.app33035;

import android.app.Activity;
import android.view.View;

/**
 * Holds the ad networks, forwards activity lifecycle calls to them and
 * picks the next fallback network to show in a container view.
 */
public final class AdNetworkManager implements OverlayCallback {
	private static final boolean testMode = false;
	private static final boolean debugEnabled = false;
	private static int bannerSlot = -1;
	private static int interstitialSlot = -1;
	private static int videoSlot = -1;
	private static int nativeSlot = -1;
	private static int startIndex = 0;
	private static int lastLoadedIndex = -1;
	private static int retryCount = -1;
	private static int maxRetries = -1;
	private static int adTimeout = -1;
	private static int refreshIndex = -1;
	private static int pendingIndex = -1;
	private static int errorIndex = -1;
	private static int closeIndex = -1;
	private static int clickIndex = -1;
	private static int impressionIndex = -1;
	private static int fallbackLimit = -1;

	/**
	 * Shared position of the fallback scan. Each onItemSelected call with a non-null container
	 * moves it up by one, and onDismissed sets it to 0.
	 */
	private static int fallbackIndex;

	private static AdMobNetwork adMobNetwork;
	private static FlurryNetwork flurryNetwork;
	private static MillennialNetwork millennialNetwork;
	private static InMobiNetwork inMobiNetwork;
	private static LeadBoltNetwork leadBoltNetwork;
	private static AppBrainNetwork appBrainNetwork;
	private static ChartboostNetwork chartboostNetwork;
	private static VungleNetwork vungleNetwork;

	/**
	 * Inclusive upper bound of the fallback scan. With testMode false this is Math.max(0, 7) = 7;
	 * with testMode true it would be Math.max(1, 7), which is also 7.
	 */
	private static final int maxFallbackIndex = Math.max(testMode ? 1 : 0, 7);
	private static boolean loaded = false;

	static void refreshFieldCache() {
		if (adMobNetwork != null) {
			final AdMobNetwork network = adMobNetwork;
		}
		if (flurryNetwork != null) {
			final FlurryNetwork network = flurryNetwork;
		}
		if (millennialNetwork != null) {
			final MillennialNetwork network = millennialNetwork;
		}
		if (inMobiNetwork != null) {
			final InMobiNetwork network = inMobiNetwork;
		}
		if (leadBoltNetwork != null) {
			final LeadBoltNetwork network = leadBoltNetwork;
		}
		if (appBrainNetwork != null) {
			final AppBrainNetwork network = appBrainNetwork;
		}
		if (chartboostNetwork != null) {
			final ChartboostNetwork network = chartboostNetwork;
		}
		if (vungleNetwork != null) {
			final VungleNetwork network = vungleNetwork;
		}
	}

	/* Activity lifecycle notification methods */
	static void notifyCreated(final Activity activity) {
		// A network whose field is still null is skipped, so it gets no callback. Later lifecycle
		// calls reach it only after its field has been set.
		if (adMobNetwork != null) adMobNetwork.onActivityCreated(activity);
		if (flurryNetwork != null) flurryNetwork.onActivityCreated(activity);
		if (millennialNetwork != null) millennialNetwork.onActivityCreated(activity);
		if (inMobiNetwork != null) inMobiNetwork.onActivityCreated(activity);
		if (leadBoltNetwork != null) leadBoltNetwork.onActivityCreated(activity);
		if (appBrainNetwork != null) appBrainNetwork.onActivityCreated(activity);
		if (chartboostNetwork != null) chartboostNetwork.onActivityCreated(activity);
		if (vungleNetwork != null) vungleNetwork.onActivityCreated(activity);
	}

	/**
	 * Forwards onActivityResumed to each non-null network, in the same order as notifyCreated.
	 */
	static void notifyResumed(final Activity activity) {
		if (adMobNetwork != null) adMobNetwork.onActivityResumed(activity);
		if (flurryNetwork != null) flurryNetwork.onActivityResumed(activity);
		if (millennialNetwork != null) millennialNetwork.onActivityResumed(activity);
		if (inMobiNetwork != null) inMobiNetwork.onActivityResumed(activity);
		if (leadBoltNetwork != null) leadBoltNetwork.onActivityResumed(activity);
		if (appBrainNetwork != null) appBrainNetwork.onActivityResumed(activity);
		if (chartboostNetwork != null) chartboostNetwork.onActivityResumed(activity);
		if (vungleNetwork != null) vungleNetwork.onActivityResumed(activity);
	}

	/**
	 * Forwards onActivityPaused to each non-null network, in the same order as notifyCreated.
	 */
	static void notifyPaused(final Activity activity) {
		if (adMobNetwork != null) adMobNetwork.onActivityPaused(activity);
		if (flurryNetwork != null) flurryNetwork.onActivityPaused(activity);
		if (millennialNetwork != null) millennialNetwork.onActivityPaused(activity);
		if (inMobiNetwork != null) inMobiNetwork.onActivityPaused(activity);
		if (leadBoltNetwork != null) leadBoltNetwork.onActivityPaused(activity);
		if (appBrainNetwork != null) appBrainNetwork.onActivityPaused(activity);
		if (chartboostNetwork != null) chartboostNetwork.onActivityPaused(activity);
		if (vungleNetwork != null) vungleNetwork.onActivityPaused(activity);
	}

	/**
	 * Resets the shared index, so the next onItemSelected scan begins again at index 1.
	 */
	@Override
	public void onDismissed() {
		final String message = "resetting mCurrentFallbackIndex from " + fallbackIndex + " to 0";
		fallbackIndex = 0;
	}

	@Override
	public void onItemSelected(View container) {
		// A null container returns before the index is touched, so the call does not move the
		// fallback position.
		if (container == null) return;
		final String startMessage = "getNextFallbackNetwork starting from: " + (fallbackIndex + 1);
		SlideInBanner network = null;
		// The pre-increment moves the shared field once per call, and the loop then counts on its
		// own copy. Starting from 0, the first call scans 1..7 and leaves fallbackIndex at 1. The
		// second call scans 2..7 and leaves it at 2, and so on until onDismissed resets it.
		for(int i = ++fallbackIndex; i <= maxFallbackIndex; ++i) {
			if (testMode && i == -1) {
				// The LeadBolt network is created on first pick and kept in the static field, so
				// later lifecycle notifications also reach it.
				if (leadBoltNetwork == null) leadBoltNetwork = new LeadBoltNetwork();
				network = leadBoltNetwork;
				final String choiceMessage = "chose LeadBolt, index: " + i;
				break;
			}
		}
		// A chosen network gets this manager as its host and has hidden cleared before its view is
		// built. When no network was chosen, the container is left unchanged.
		if (network != null) {
			network.host = this;
			network.hidden = false;
		}
		final View view;
		// The network binds the view returned by ViewSwapper.replaceView for its layout id. A null
		// return skips binding.
		if (network != null && (view = ViewSwapper.replaceView(container, network.getLayoutId())) != null) {
			network.bindView(view);
		}
	}
}
