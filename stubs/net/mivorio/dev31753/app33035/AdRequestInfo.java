// Stand-in for the AdMob SDK's ad request (AdManager's mAdRequest, never set). The ad SDKs cannot be had; no ad is ever loaded in this build.
package net.mivorio.dev31753.app33035;

final class AdRequestInfo {
}
