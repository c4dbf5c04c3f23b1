/*
 * Holds a podcast's track list, a cursor into it (currentIndex) and the repeat, shuffle and
 * playback state, and moves the cursor for next and previous. A playlist is made in three ways:
 * from a PlaylistBuilder (modes copied, no current track, Stopped), from a PlaylistSerializer that
 * has loaded a file (current index kept, modes at their defaults), or from a Parcel written by
 * writeToParcel. The fields are package-private, and PlaylistSerializer.write() reads them
 * directly. Item lookups by index return null out of range instead of throwing.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The episodes of a podcast with the current track, the repeat and shuffle modes and a copy of the
 * playback state. Two playlists are the same playlist when their ids are equal, and have the same
 * tracks when their item URIs are equal in order.
 * <p/>
 * The id is the playlist path ("Podcast6607/..."); its first part is the asset folder and the
 * owner name.
 */
public class Playlist implements Parcelable {
    /**
     * Android finds this field by name to rebuild a playlist from a Parcel, for example one
     * carried in an Intent or Bundle, through the private Parcel constructor.
     */
    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(final Parcel parcel) {
            return new Playlist(parcel);
        }

        @Override
        public Playlist[] newArray(final int size) {
            return new Playlist[size];
        }
    };

    final String id;
    // class name of the episode activity
    final String activityClassName;
    final String title;
    final String description;
    final String imageUrl;
    final String link;
    /**
     * When built by a builder this is a copy of the builder's list; when loaded it is the
     * serializer's own list object.
     */
    final ArrayList<AudioItem> items;
    // -1: no current track
    int currentIndex = -1;
    RepeatMode repeatMode = RepeatMode.OFF;
    ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
    /**
     * Travels only in parcels: PlaylistSerializer saves neither this nor the repeat and shuffle
     * modes, so a loaded playlist starts Stopped, OFF and SEQUENTIAL.
     */
    PlaybackState state = PlaybackState.Stopped;

    Playlist(final PlaylistBuilder builder) {
        this.id = builder.id;
        this.activityClassName = builder.activityClassName;
        this.title = builder.title;
        this.description = builder.description;
        this.imageUrl = builder.imageUrl;
        this.link = builder.link;
        // Copied, so tracks that the builder adds after build() don't change this playlist.
        this.items = new ArrayList<AudioItem>(builder.items);
        this.repeatMode = builder.repeatMode;
        this.shuffleMode = builder.shuffleMode;
    }

    /**
     * Builds the playlist that serializer has loaded.
     */
    Playlist(final PlaylistSerializer serializer, final Context context, final byte marker) {
        // currentIndex comes from the file, while the modes and state keep their field defaults.
        this.id = serializer.id;
        this.activityClassName = serializer.activityClassName;
        this.title = serializer.title;
        this.description = serializer.description;
        this.imageUrl = serializer.imageUrl;
        this.link = serializer.link;
        // Takes the serializer's list itself rather than a copy.
        this.items = serializer.items;
        this.currentIndex = serializer.currentIndex;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a new field must go at the
     * same place in both methods.
     */
    private Playlist(final Parcel parcel) {
        this.id = parcel.readString();
        this.activityClassName = parcel.readString();
        this.title = parcel.readString();
        this.description = parcel.readString();
        this.imageUrl = parcel.readString();
        this.link = parcel.readString();
        this.items = parcel.createTypedArrayList(AudioItem.CREATOR);
        this.currentIndex = parcel.readInt();
        // Enums travel as name() strings; valueOf() throws IllegalArgumentException for a name
        // that no constant has.
        this.repeatMode = RepeatMode.valueOf(parcel.readString());
        this.shuffleMode = ShuffleMode.valueOf(parcel.readString());
        this.state = PlaybackState.valueOf(parcel.readString());
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(id);
        parcel.writeString(activityClassName);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(imageUrl);
        parcel.writeString(link);
        // Pairs with createTypedArrayList(AudioItem.CREATOR) on the reading side.
        parcel.writeTypedList(items);
        parcel.writeInt(currentIndex);
        parcel.writeString(repeatMode.name());
        parcel.writeString(shuffleMode.name());
        parcel.writeString(state.name());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Nothing to set up: playlists share no state.
     */
    static void initialize() {
    }

    /**
     * This podcast's playlist is expanded from its track arrays (Podcast6607_track_*) by
     * Podcast6607_PlaylistManager, so it is expandable when those arrays list tracks.
     */
    static boolean isExpandable(final Context context) {
        return context.getResources().getStringArray(R.array.Podcast6607_track_files).length > 0;
    }

    String getId() {
        return id;
    }

    String getActivityClassName() {
        return activityClassName;
    }

    String getOwnerName() {
        // The owner name and the asset folder are the same value.
        return getFolder();
    }

    /**
     * @return the first part of the id path, e.g. "Podcast6607"; asset items are under it
     */
    String getFolder() {
        final int slash = id.indexOf('/');
        // For example, "Podcast6607/feed" gives "Podcast6607"; an id without a slash is returned
        // whole.
        return slash < 0 ? id : id.substring(0, slash);
    }

    String getTitle() {
        return title;
    }

    String getDescription() {
        return description;
    }

    String getImageUrl() {
        return imageUrl;
    }

    String getLink() {
        return link;
    }

    int size() {
        return items.size();
    }

    boolean isValidIndex(final int index) {
        return index >= 0 && index < items.size();
    }

    /**
     * @return null when index is out of range
     */
    AudioItem getItem(final int index) {
        // Covers currentIndex -1, so getCurrentItem() returns null when there is no current track.
        return isValidIndex(index) ? items.get(index) : null;
    }

    String getItemUri(final int index) {
        return isValidIndex(index) ? items.get(index).getUri() : null;
    }

    AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    void setCurrentTrack(final int index) {
        // Not range-checked: any int is stored, and lookups of an out-of-range cursor then return
        // null.
        currentIndex = index;
    }

    boolean isCurrentTrack(final int index) {
        // Excludes -1 so that "no current track" never matches a passed -1.
        return index != -1 && index == currentIndex;
    }

    int indexOf(final AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            // Returns the first item that matches(), so with duplicates the later copies are never
            // found.
            if (items.get(i).matches(item)) {
                return i;
            }
        }
        return -1;
    }

    int indexOfUri(final String uri) {
        for (int i = 0; i < items.size(); i++) {
            // Exact, case-sensitive string comparison of the URIs.
            if (items.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    boolean containsUri(final String uri) {
        return indexOfUri(uri) != -1;
    }

    /**
     * Null-safe: false for null.
     */
    boolean isSamePlaylist(final Playlist other) {
        // Compares ids only; two playlists with one id but different tracks still count as the
        // same.
        return other != null && id.equals(other.id);
    }

    boolean hasSameTracks(final Playlist other) {
        // A size mismatch fails at once before any URI is compared.
        if (other == null || other.items.size() != items.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            // Order matters: tracks A,B against B,A fail on the first pair.
            if (!items.get(i).getUri().equals(other.items.get(i).getUri())) {
                return false;
            }
        }
        return true;
    }

    PlaybackState getState() {
        return state;
    }

    void setPlaybackState(final PlaybackState state) {
        this.state = state;
    }

    RepeatMode getRepeatMode() {
        return repeatMode;
    }

    void setRepeatMode(final RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    ShuffleMode getShuffleMode() {
        return shuffleMode;
    }

    void setShuffleMode(final ShuffleMode shuffleMode) {
        this.shuffleMode = shuffleMode;
    }

    /**
     * Moves to the next track. Repeating one track keeps the current track when the track ended
     * (AUTOMATIC); past the last track it wraps to the first only when repeating all tracks.
     *
     * @return false when the current track stays as it was past the end
     */
    boolean next(final PlaylistAdvance advance) {
        // The same track plays again without the cursor moving. With no current track (-1) this
        // case is skipped, so play starts at index 0.
        if (repeatMode == RepeatMode.ONE_TRACK && advance == PlaylistAdvance.AUTOMATIC && isValidIndex(currentIndex)) {
            return true;
        }
        // From -1 (no current track) this gives 0, the first track.
        int index = currentIndex + 1;
        if (index >= items.size()) {
            // With 3 items and currentIndex 2, index 3 is out of range: ALL_TRACKS wraps to 0,
            // while OFF or ONE_TRACK returns false and leaves 2. An empty list always returns
            // false.
            if (repeatMode != RepeatMode.ALL_TRACKS || items.isEmpty()) {
                return false;
            }
            index = 0;
        }
        currentIndex = index;
        return true;
    }

    /**
     * Moves to the previous track; before the first it wraps to the last only when repeating all
     * tracks.
     *
     * @return false when the current track stays as it was
     */
    boolean previous() {
        // From 0, or from -1 (no current track), under ALL_TRACKS this wraps to the last track,
        // e.g. to 2 for 3 items; otherwise the cursor stays where it was.
        int index = currentIndex - 1;
        if (index < 0) {
            if (repeatMode != RepeatMode.ALL_TRACKS || items.isEmpty()) {
                return false;
            }
            index = items.size() - 1;
        }
        currentIndex = index;
        return true;
    }
}
