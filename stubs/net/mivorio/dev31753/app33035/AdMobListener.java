// Stand-in for the AdMob SDK's ad listener (AdManager's sAdMobListener, never set). The ad SDKs cannot be had; no ad is ever loaded in this build.
package net.mivorio.dev31753.app33035;

final class AdMobListener {
}
