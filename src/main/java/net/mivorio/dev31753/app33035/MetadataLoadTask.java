/*
 * Runs a MediaMetadataRetriever on a background thread and copies title, artist, album, year,
 * duration and genre into an AudioMetadataBuilder. The result is delivered on the UI thread unless
 * the task was cancelled. A cancel drops the listener, so a read that finishes later reaches no
 * one.
 */
package net.mivorio.dev31753.app33035;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of the audio file at a URI (execute(uri)) and hands them to the listener on the
 * UI thread; AudioMetadata.empty() when they could not be read.
 */
final class MetadataLoadTask extends AsyncTask<String, Void, AudioMetadata> implements CancellableTask {
    private AudioMetadataListener listener;

    MetadataLoadTask(AudioMetadataListener listener) {
        this.listener = listener;
    }

    @Override
    protected AudioMetadata doInBackground(String... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The header-map form of setDataSource accepts remote URIs as well as local paths. The
            // map is empty, so no extra headers are sent.
            retriever.setDataSource(params[0], new HashMap<String, String>());
            // When there is no artist tag, the album artist is used instead. Missing tags come
            // back as null.
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            return new AudioMetadataBuilder()
                    .setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .setArtist(artist != null
                            ? artist : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                    .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                    .setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                    .setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                    .build();
        } catch (RuntimeException e) {
            // An unreadable source makes setDataSource throw an unchecked exception, which ends up
            // here.
            return AudioMetadata.empty();
        } finally {
            try {
                // Release runs on every path, after the result is built.
                retriever.release();
            } catch (IOException e) {
                // Declared since API 29; the retriever is released all the same.
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Dropping the listener lets the object that owns it be collected while the background
        // read finishes.
        this.listener = null;
    }

    @Override
    protected void onPostExecute(AudioMetadata metadata) {
        // With both checks, a cancelled task never calls back.
        if (!isCancelled() && this.listener != null) {
            this.listener.onMetadata(metadata);
        }
    }
}
