/*
 * A fluent builder for AudioMetadata. Each setter stores its tag, replacing null with "", and
 * returns the builder so that calls chain. build copies the current values into a new
 * AudioMetadata, so one builder can produce several objects. Tags that are never set stay "".
 */
package net.mivorio.dev31753.app33035;

/**
 * Builds AudioMetadata. A null value (a tag MediaMetadataRetriever did not find) is kept as "".
 */
final class AudioMetadataBuilder {
    String title = "";
    String artist = "";
    String album = "";
    String year = "";
    String duration = "";
    String genre = "";

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    AudioMetadataBuilder setTitle(String title) {
        this.title = orEmpty(title);
        return this;
    }

    AudioMetadataBuilder setArtist(String artist) {
        this.artist = orEmpty(artist);
        return this;
    }

    AudioMetadataBuilder setAlbum(String album) {
        this.album = orEmpty(album);
        return this;
    }

    AudioMetadataBuilder setYear(String year) {
        this.year = orEmpty(year);
        return this;
    }

    AudioMetadataBuilder setDuration(String duration) {
        this.duration = orEmpty(duration);
        return this;
    }

    AudioMetadataBuilder setGenre(String genre) {
        this.genre = orEmpty(genre);
        return this;
    }

    AudioMetadata build() {
        return new AudioMetadata(this);
    }
}
