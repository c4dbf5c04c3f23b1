// Stand-in for the Millennial SDK banner network. The SDK cannot be had: no ad is ever loaded.
package net.mivorio.dev31753.app33035;

final class MillennialNetwork extends AdNetwork {
}
