/*
 * An immutable set of text tags copied from an AudioMetadataBuilder. Every field is non-null,
 * because the builder stores "" in place of null. The shared instance from empty() is the result
 * to check for when reading failed.
 */
package net.mivorio.dev31753.app33035;

/**
 * Tags read from an audio file. Values that were not found are "".
 */
final class AudioMetadata {
    // Stands for metadata that could not be read; compared by identity.
    private static final AudioMetadata EMPTY = new AudioMetadataBuilder().build();

    final String title;
    final String artist;
    final String album;
    final String year;
    // raw milliseconds, as MediaMetadataRetriever gives them
    final String duration;
    final String genre;

    AudioMetadata(AudioMetadataBuilder builder) {
        this.title = builder.title;
        this.artist = builder.artist;
        this.album = builder.album;
        this.year = builder.year;
        this.duration = builder.duration;
        this.genre = builder.genre;
    }

    static AudioMetadata empty() {
        return EMPTY;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    String getYear() {
        return year;
    }
}
