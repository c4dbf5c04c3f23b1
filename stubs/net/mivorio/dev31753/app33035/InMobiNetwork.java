// Stand-in for the InMobi SDK banner network. The SDK cannot be had: no ad is ever loaded.
package net.mivorio.dev31753.app33035;

final class InMobiNetwork extends AdNetwork {
}
