/*
 * Classifies where an audio item comes from using two flags fixed per constant: whether the item
 * lives on the device, and whether it is an endless live stream.
 */
package net.mivorio.dev31753.app33035;

/**
 * Kind of source of an AudioItem. The names are used in the Podcast6607_track_types array and in
 * the saved playlist.
 */
enum AudioSourceType {
    /** A file at a remote URI: it can be streamed or downloaded */
    URI(false, false),

    /** A live stream at a remote URI: it has no end, so it can only be streamed */
    STREAM(false, true),

    /** A file in the app's assets, under the playlist folder */
    ASSET(true, false);

    /**
     * True only for ASSET, because URI and STREAM both point at a remote address.
     */
    private final boolean local;
    private final boolean liveStream;

    AudioSourceType(final boolean local, final boolean liveStream) {
        this.local = local;
        this.liveStream = liveStream;
    }

    boolean isLocal() {
        return local;
    }

    boolean isLiveStream() {
        return liveStream;
    }
}
