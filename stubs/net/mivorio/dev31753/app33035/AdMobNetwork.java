// Stand-in for the AdMob SDK banner network. The SDK cannot be had: no ad is ever loaded.
package net.mivorio.dev31753.app33035;

final class AdMobNetwork extends AdNetwork {
}
