package net.mivorio.dev31753.app33035;

/**
 * Playback lifecycle states. A stream restart passes through Stopped first.
 */
enum PlaybackState {
    /** Media is stopped */
    Stopped,

    /** Media is loading to be played */
    Preparing,

    /** Playback active (media is ready) */
    Playing,

    /** Playback paused */
    Paused
}
