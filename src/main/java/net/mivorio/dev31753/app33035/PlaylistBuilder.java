/*
 * Gathers playlist fields through chained setters that each return the builder, then hands them
 * all to Playlist(PlaylistBuilder). Tracks come from parallel string arrays, one AudioItem per
 * file. A volatile state lets cancel() on one thread stop addTracks() running on another. build()
 * marks the builder DONE unless it was cancelled, and always returns a playlist.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;

import java.util.ArrayList;

/**
 * Builds a Playlist. Podcast6607 builds the playlist itself (its path as id, no tracks) and
 * Podcast6607_PlaylistManager builds the expanded one with addTracks() on its worker thread.
 * <p/>
 * cancel() may be called from another thread while tracks are added; it stops adding them, and
 * the builder then reports isCancelled().
 */
final class PlaylistBuilder {
    // written by cancel() from the main thread
    private volatile SerializerState state = SerializerState.PENDING;
    /**
     * Empty strings rather than null, so a playlist built without a setter still has non-null text
     * fields.
     */
    String id = "";
    String activityClassName = "";
    String title = "";
    String description = "";
    String imageUrl = "";
    String link = "";
    Context context;
    PlaylistSource source = PlaylistSource.MANUAL;
    ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
    RepeatMode repeatMode = RepeatMode.OFF;
    /**
     * Playlist's constructor copies this list, so items added after build() don't reach that
     * playlist.
     */
    final ArrayList<AudioItem> items = new ArrayList<AudioItem>();

    /**
     * Leaves the id and class name empty; setPath() and setEpisodeActivity() fill them.
     */
    PlaylistBuilder(final Context context) {
        this.context = context;
    }

    /**
     * Leaves context null until setContext() is called.
     */
    PlaylistBuilder(final String id, final String activityClassName) {
        this.id = id;
        this.activityClassName = activityClassName;
    }

    /**
     * @param path "folder/name": the id of the playlist
     */
    PlaylistBuilder setPath(final String path) {
        this.id = path;
        return this;
    }

    PlaylistBuilder setContext(final Context context) {
        this.context = context;
        return this;
    }

    PlaylistBuilder setSource(final PlaylistSource source) {
        this.source = source;
        return this;
    }

    PlaylistBuilder setShuffleMode(final ShuffleMode shuffleMode) {
        this.shuffleMode = shuffleMode;
        return this;
    }

    PlaylistBuilder setRepeatMode(final RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    PlaylistBuilder setEpisodeActivity(final String activityClassName) {
        this.activityClassName = activityClassName;
        return this;
    }

    PlaylistBuilder setTitle(final String title) {
        this.title = title;
        return this;
    }

    PlaylistBuilder setDescription(final String description) {
        this.description = description;
        return this;
    }

    PlaylistBuilder setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    PlaylistBuilder setLink(final String link) {
        this.link = link;
        return this;
    }

    /**
     * Adds one item per file: entry i of each array gives its URI, title, description and
     * AudioSourceType name. Stops at once when cancelled.
     */
    PlaylistBuilder addTracks(final String[] files, final String[] titles, final String[] descriptions,
                              final String[] trackTypes) {
        // Moves only from PENDING, so a cancel() made before this call is kept and the loop adds
        // nothing.
        if (state == SerializerState.PENDING) {
            state = SerializerState.RUNNING;
        }
        // Cancellation is checked before each item. An item already being made is still added:
        // with 5 files and a cancel during the third, 3 items are added.
        for (int i = 0; i < files.length && state != SerializerState.CANCELLED; i++) {
            final AudioItemBuilder item = new AudioItemBuilder();
            // The arrays are parallel, and each must be at least as long as files; a shorter one
            // throws ArrayIndexOutOfBoundsException.
            item.uri = files[i];
            item.title = titles[i];
            item.description = descriptions[i];
            // valueOf() throws IllegalArgumentException when the string names no AudioSourceType.
            item.sourceType = AudioSourceType.valueOf(trackTypes[i]);
            items.add(item.build());
        }
        return this;
    }

    /**
     * Builds the playlist even when cancelled; the caller checks isCancelled().
     */
    Playlist build() {
        final Playlist playlist = new Playlist(this);
        // A cancel stays CANCELLED, so isCancelled() still reports it after build().
        if (state != SerializerState.CANCELLED) {
            state = SerializerState.DONE;
        }
        return playlist;
    }

    String getId() {
        return id;
    }

    void cancel() {
        state = SerializerState.CANCELLED;
    }

    boolean isPending() {
        return state == SerializerState.PENDING;
    }

    boolean isRunning() {
        return state == SerializerState.RUNNING;
    }

    boolean isCancelled() {
        return state == SerializerState.CANCELLED;
    }
}
