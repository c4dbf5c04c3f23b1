// Stand-in for the Vungle SDK banner network. The SDK cannot be had: no ad is ever loaded.
package net.mivorio.dev31753.app33035;

final class VungleNetwork extends AdNetwork {
}
