/*
 * An immutable episode record, built by AudioItemBuilder or read from a Parcel so it can travel in
 * Intent extras such as the service's CURRENT_ITEM. Identity rests on the uri alone, through
 * matches and isSameItem. The source type drives the playback and cache predicates: live streams
 * are never cacheable, local sources never count as remote, and assets are played from the
 * playlist folder.
 */
package net.mivorio.dev31753.app33035;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode of a playlist. Two items are the same episode when their URIs are equal, so an item
 * rebuilt with other metadata (AudioItemBuilder) still matches the playlist item it came from.
 */
public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new AudioItemCreator();

    // Its URI is empty, so it matches no item, not even itself.
    private static final AudioItem EMPTY = new AudioItemBuilder().build();

    final String title;
    final String artist;
    final String album;
    final String uri;
    final AudioSourceType sourceType;
    final String genre;
    final String year;
    final int trackNumber;
    final String description;
    final String date;
    // in seconds
    final int duration;

    AudioItem(final AudioItemBuilder builder, final byte marker) {
        this.title = builder.title;
        this.artist = builder.artist;
        this.album = builder.album;
        this.uri = builder.uri;
        this.sourceType = builder.sourceType;
        this.genre = builder.genre;
        this.year = builder.year;
        this.trackNumber = builder.trackNumber;
        this.description = builder.description;
        this.date = builder.date;
        this.duration = builder.duration;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The source type travels by
     * enum name, so renaming a constant breaks parcels that were already written.
     */
    AudioItem(final Parcel parcel, final byte marker) {
        this.title = parcel.readString();
        this.artist = parcel.readString();
        this.album = parcel.readString();
        this.uri = parcel.readString();
        this.sourceType = AudioSourceType.valueOf(parcel.readString());
        this.genre = parcel.readString();
        this.year = parcel.readString();
        this.trackNumber = parcel.readInt();
        this.description = parcel.readString();
        this.date = parcel.readString();
        this.duration = parcel.readInt();
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(title);
        parcel.writeString(artist);
        parcel.writeString(album);
        parcel.writeString(uri);
        parcel.writeString(sourceType.name());
        parcel.writeString(genre);
        parcel.writeString(year);
        parcel.writeInt(trackNumber);
        parcel.writeString(description);
        parcel.writeString(date);
        parcel.writeInt(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static AudioItem empty() {
        return EMPTY;
    }

    /**
     * Null-safe: false when a is null.
     */
    static boolean isSameItem(final AudioItem a, final AudioItem b) {
        return a != null && a.matches(b);
    }

    boolean matches(final AudioItem other) {
        // An empty uri never matches, so two failed items are never taken for the same episode.
        return other != null && uri.length() > 0 && uri.equals(other.uri);
    }

    String getUri() {
        return uri;
    }

    String getTitle() {
        return title;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    String getDescription() {
        return description;
    }

    /**
     * @return the publication date as text for DateParser, or "" when the episode has none
     */
    String getDate() {
        return date;
    }

    /**
     * @return the duration in seconds, 0 when unknown
     */
    int getDuration() {
        return duration;
    }

    AudioSourceType getType() {
        return sourceType;
    }

    boolean isLive() {
        return sourceType.isLiveStream();
    }

    /**
     * The file is in the app's assets, under the playlist folder.
     */
    boolean isAsset() {
        return sourceType == AudioSourceType.ASSET;
    }

    boolean isLocal() {
        return sourceType.isLocal();
    }

    boolean hasRemoteSource() {
        return !sourceType.isLocal();
    }

    /**
     * An item without a URI failed to be listed; it is handed to the player as it is, which reports
     * the error.
     */
    boolean isFailed() {
        return uri.length() == 0;
    }

    /**
     * A remote item can be fetched into the cache, unless its download is disabled.
     */
    boolean isDownloadable() {
        return hasRemoteSource();
    }

    /**
     * A live stream has no end, so it is never downloaded.
     */
    boolean isDownloadDisabled() {
        return sourceType.isLiveStream();
    }

    boolean isCacheable() {
        // Example: a live stream is remote and so downloadable, but its download is disabled, so
        // it is not cacheable; a local item is not downloadable at all.
        return isDownloadable() && !isDownloadDisabled();
    }
}
