// Stand-in for the ad mediation SDK's module object (AdManager's sAdMod, never set). The ad SDKs cannot be had; no ad is ever loaded in this build.
package net.mivorio.dev31753.app33035;

final class AdMod {
}
