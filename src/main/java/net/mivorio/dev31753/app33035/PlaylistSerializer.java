/*
 * Turns a Playlist into one UTF-8 JSON object holding its fields, the time of the save and every
 * track's metadata, and parses such a file back into its own fields. Playlist(PlaylistSerializer,
 * Context, byte) then takes those fields. write() needs the constructor that takes a Playlist, and
 * load() fills an instance made with the no-argument one. The volatile state goes from PENDING to
 * RUNNING and then to DONE or ERROR. A cancel set from another thread stops load() between buffer
 * reads and between tracks.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Writes a playlist as JSON, with the time of the save, and loads one back from an app file
 * (Playlist(PlaylistSerializer, Context, byte) then takes the loaded values).
 * <p/>
 * The state may be set to CANCELLED from another thread; load() then stops reading.
 */
final class PlaylistSerializer {
    /**
     * load() moves it from PENDING to RUNNING and then to DONE, but never over a CANCELLED that
     * was set from outside.
     */
    volatile SerializerState state = SerializerState.PENDING;
    /**
     * Taken from the playlist when writing; replaced by the file's value when loading.
     */
    String id;
    // ms since the epoch when the playlist was saved
    long timestamp;
    // the playlist to write
    private final Playlist playlist;
    // the loaded values
    String activityClassName;
    String title;
    String description;
    String imageUrl;
    String link;
    int currentIndex = -1;
    final ArrayList<AudioItem> items = new ArrayList<AudioItem>();

    /**
     * Made for loading: playlist stays null, so write() can't be used on this instance.
     */
    PlaylistSerializer() {
        this.playlist = null;
    }

    PlaylistSerializer(final Playlist playlist) {
        this.playlist = playlist;
        this.id = playlist.getId();
    }

    boolean isCancelled() {
        return state == SerializerState.CANCELLED;
    }

    void write(final DataOutputStream out) throws IOException {
        // Taken first, so the field and the saved "timestamp" hold the same value.
        timestamp = System.currentTimeMillis();
        try {
            final JSONArray tracks = new JSONArray();
            for (final AudioItem item : playlist.items) {
                // These keys must match those that load() reads; a key that is renamed on one side
                // makes load() fail with a JSONException.
                tracks.put(new JSONObject()
                        .put("uri", item.uri)
                        .put("title", item.title)
                        .put("description", item.description)
                        .put("date", item.date)
                        .put("duration", item.duration)
                        .put("type", item.sourceType.name())
                        .put("artist", item.artist)
                        .put("album", item.album)
                        .put("genre", item.genre)
                        .put("year", item.year)
                        .put("trackNumber", item.trackNumber));
            }
            // Only currentIndex of the playback position is saved; the repeat mode, shuffle mode
            // and state are not.
            final JSONObject json = new JSONObject()
                    .put("id", id)
                    .put("timestamp", timestamp)
                    .put("activityClassName", playlist.activityClassName)
                    .put("title", playlist.title)
                    .put("description", playlist.description)
                    .put("imageUrl", playlist.imageUrl)
                    .put("link", playlist.link)
                    .put("currentIndex", playlist.currentIndex)
                    .put("tracks", tracks);
            // No length prefix or trailer is written: the bytes are the whole JSON text, and
            // load() reads to the end of the file.
            out.write(json.toString().getBytes("UTF-8"));
        } catch (final JSONException e) {
            // Wrapped so that callers deal with IOException alone.
            throw new IOException(e);
        }
    }

    /**
     * Reads the app file filename (Context.openFileInput).
     *
     * @throws java.io.FileNotFoundException when no such file was saved
     * @throws IOException when the file can't be read or is not a saved playlist
     */
    void load(final Context context, final String filename) throws IOException {
        if (state == SerializerState.PENDING) {
            state = SerializerState.RUNNING;
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A missing file throws FileNotFoundException here, before any read, and the state is then
        // left RUNNING.
        final InputStream in = context.openFileInput(filename);
        try {
            final byte[] buffer = new byte[4096];
            int count;
            // Cancellation is checked before each 4096-byte read, so at most one read completes
            // after a cancel.
            while (state != SerializerState.CANCELLED && (count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        // A cancel returns normally with no field changed; callers must check isCancelled()
        // instead of waiting for an exception.
        if (state == SerializerState.CANCELLED) {
            return;
        }
        try {
            final JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            id = json.getString("id");
            timestamp = json.getLong("timestamp");
            activityClassName = json.getString("activityClassName");
            title = json.getString("title");
            description = json.getString("description");
            imageUrl = json.getString("imageUrl");
            link = json.getString("link");
            // Kept exactly as saved and not checked against the number of tracks; getItem()
            // returns null when it is out of range.
            currentIndex = json.getInt("currentIndex");
            final JSONArray tracks = json.getJSONArray("tracks");
            // A cancel here leaves only the tracks read so far in items, with the state CANCELLED.
            for (int i = 0; i < tracks.length() && state != SerializerState.CANCELLED; i++) {
                final JSONObject track = tracks.getJSONObject(i);
                final AudioItemBuilder item = new AudioItemBuilder();
                item.uri = track.getString("uri");
                item.title = track.getString("title");
                item.description = track.getString("description");
                item.date = track.getString("date");
                item.duration = track.getInt("duration");
                item.sourceType = AudioSourceType.valueOf(track.getString("type"));
                item.artist = track.getString("artist");
                item.album = track.getString("album");
                item.genre = track.getString("genre");
                item.year = track.getString("year");
                item.trackNumber = track.getInt("trackNumber");
                items.add(item.build());
            }
        } catch (final JSONException | IllegalArgumentException e) {
            // not JSON, a value missing, or a type name that is no AudioSourceType
            state = SerializerState.ERROR;
            // The state is already ERROR; the cause travels wrapped, as in write().
            throw new IOException(e);
        }
        if (state != SerializerState.CANCELLED) {
            state = SerializerState.DONE;
        }
    }
}
