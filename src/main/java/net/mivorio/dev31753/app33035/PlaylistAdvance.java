/*
 * Passed to Playlist.next(); only AUTOMATIC keeps the current track under ONE_TRACK.
 */
package net.mivorio.dev31753.app33035;

/**
 * Why the playlist moves on: MANUAL (the user asked for it) skips the current track even when
 * repeating one track; AUTOMATIC (the track ended) honours repeating one track.
 */
enum PlaylistAdvance {
    MANUAL,
    AUTOMATIC
}
