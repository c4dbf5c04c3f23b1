/*
 * Read back from the "play_mode" preference through valueOf(), so renaming a value breaks any
 * stored choice.
 */
package net.mivorio.dev31753.app33035;

/**
 * STREAM plays from the network at once; DOWNLOAD downloads the episode first and then plays it.
 */
enum PlayMode {
    STREAM,
    DOWNLOAD
}
