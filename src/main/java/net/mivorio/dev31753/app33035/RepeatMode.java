/*
 * Playlist.next() and previous() wrap only under ALL_TRACKS; ONE_TRACK repeats only on automatic
 * advance.
 */
package net.mivorio.dev31753.app33035;

/**
 * The name() is stored in the preferences, so the names must not change.
 */
enum RepeatMode {
    OFF,
    ONE_TRACK,
    ALL_TRACKS
}
