package net.mivorio.dev31753.app33035;

import java.util.Arrays;
import java.util.List;

/**
 * Segmented streams (HLS, DASH) whose titles come in their own playlists.
 * Their content types mark a response that is not an ICY stream (StreamTitleTask).
 */
final class StreamFormat {
    static final List CONTENT_TYPES = Arrays.asList("application/vnd.apple.mpegurl", "application/x-mpegurl", "application/dash+xml");
}
