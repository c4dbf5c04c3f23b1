/*
 * Holds the content types of track catalogs, for comparison against a response's Content-Type;
 * Arrays.asList gives a fixed-size list.
 */
package net.mivorio.dev31753.app33035;

import java.util.Arrays;
import java.util.List;

/**
 * Track catalogs (XSPF, ASX) whose entries AudioTrackBuilder describes.
 * Their content types mark a response that is not an ICY stream (StreamTitleTask).
 */
final class AudioCatalog {
    static final List CONTENT_TYPES = Arrays.asList("application/xspf+xml", "video/x-ms-asf", "audio/x-ms-wax");
}
