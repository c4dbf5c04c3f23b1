/*
 * Fixed-size list from Arrays.asList: its entries can be read and searched, but no type can be
 * added.
 */
package net.mivorio.dev31753.app33035;

import java.util.Arrays;
import java.util.List;

/**
 * Playlist files that list stream URLs (M3U, PLS).
 * Their content types mark a response that is not an ICY stream (StreamTitleTask).
 */
final class PlaylistFormat {
    static final List CONTENT_TYPES = Arrays.asList("audio/x-mpegurl", "audio/mpegurl", "audio/x-scpls");
}
