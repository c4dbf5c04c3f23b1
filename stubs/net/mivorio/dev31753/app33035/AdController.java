// Stand-in for the ad SDK's shared ad controller (AdManager keeps one, always null here). The ad SDKs cannot be had; no ad is ever loaded in this build.
package net.mivorio.dev31753.app33035;

final class AdController {
}
