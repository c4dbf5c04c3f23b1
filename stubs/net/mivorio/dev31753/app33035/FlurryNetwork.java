// Stand-in for the Flurry SDK banner network. The SDK cannot be had: no ad is ever loaded.
package net.mivorio.dev31753.app33035;

final class FlurryNetwork extends AdNetwork {
}
