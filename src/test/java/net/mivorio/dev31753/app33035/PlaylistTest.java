/*
 * Exercises the playlist manager service directly with intents, together with the Playlist,
 * PlaylistBuilder, PlaylistSerializer and AudioItem types it works with. send() clears the
 * recorded broadcasts, starts the service with one intent, runs the Host and returns the manager's
 * broadcasts, so each assertion sees only that one request. playlist() builds small URI-only
 * playlists. setSavedTimestamp() edits the saved file's timestamp in place, so that tests can age
 * a file, or date it ahead, without waiting.
 */
package net.mivorio.dev31753.app33035;

import static net.mivorio.dev31753.app33035.Podcast6607_PlaylistManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the playlist jobs: age check, cancel, error statuses, identity, repeat. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * This is the same name PlaylistManagerTest uses, so setSavedTimestamp edits the file the
     * manager writes.
     */
    private static final String FILE = PlaylistManagerTest.FILE;
    private static final long HOUR = 3600 * 1000L;
    private Host host;
    private Application app;

    @Before
    public void setUp() {
        host = new Host();
        app = host.app;
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    static Playlist playlist(String... uris) {
        // The copy serves as both text arrays, so each track's two texts are its URI; every type
        // is URI and the two builder arguments are fixed.
        String[] texts = uris.clone();
        String[] types = new String[uris.length];
        java.util.Arrays.fill(types, "URI");
        return new PlaylistBuilder("Podcast6607/test", "x.Podcast6607_Episode").addTracks(uris, texts, texts, types).build();
    }

    /** Rewrites the time of the save in the saved playlist file. */
    static void setSavedTimestamp(Context context, long time) throws Exception {
        JSONObject json;
        // Reads the whole file as UTF-8 JSON; openFileInput throws if nothing has been saved yet,
        // so call this only after a save.
        try (FileInputStream in = context.openFileInput(FILE)) {
            json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        }
        try (FileOutputStream out = context.openFileOutput(FILE, 0)) {
            // Mode 0 is MODE_PRIVATE, which overwrites the file; only the timestamp key changes
            // and every other field is written back as read.
            out.write(json.put("timestamp", time).toString().getBytes("UTF-8"));
        }
    }

    private Intent intent(String action) {
        // Every intent names FILE; a test can override it by putting EXTRA_FILENAME again, as the
        // empty-name case does.
        return new Intent(action, null, app, Podcast6607_PlaylistManager.class).putExtra(EXTRA_FILENAME, FILE);
    }

    private List<String> send(Intent intent) {
        // The clear comes first so that the returned list holds only the broadcasts of this
        // request.
        shadowOf(app).clearBroadcastIntents();
        app.startService(intent);
        host.run();
        return PlaylistManagerTest.broadcasts(app);
    }

    @Test
    public void savedPlaylistIsLoadedOnlyWhileItIsYoungerThanMaxAge() throws Exception {
        Playlist saved = playlist("http://h/a.mp3", "http://h/b.mp3");
        assertEquals(List.of("PLAYLIST_SAVED"), send(intent(ACTION_SAVE).putExtra(EXTRA_PLAYLIST, saved)));
        // With the save 25 hours old, a load with the default age check must report STALE.
        setSavedTimestamp(app, System.currentTimeMillis() - 25 * HOUR);

        assertEquals(List.of("PLAYLIST_NOT_LOADED STALE"), send(intent(ACTION_LOAD)));
        // 0 turns the age check off
        assertEquals(List.of("PLAYLIST_LOADED"), send(intent(ACTION_LOAD).putExtra(EXTRA_MAX_AGE_MILLISECS, 0L)));
        // loadStatus keeps the outcome of the last load, here FRESH.
        assertEquals(PlaylistStatus.FRESH, loadStatus(app));
        // The loaded playlist arrives as the EXTRA_PLAYLIST parcelable of the first broadcast, and
        // it must match the saved one as a playlist and track by track.
        Playlist loaded = shadowOf(app).getBroadcastIntents().get(0).getParcelableExtra(EXTRA_PLAYLIST);
        assertTrue(loaded.isSamePlaylist(saved) && loaded.hasSameTracks(saved));
        // saved "in the future"
        setSavedTimestamp(app, System.currentTimeMillis() + HOUR);
        // A file dated an hour ahead is also rejected as STALE under the default check, rather
        // than being taken as brand new.
        assertEquals(List.of("PLAYLIST_NOT_LOADED STALE"), send(intent(ACTION_LOAD)));
    }

    @Test
    public void cancelStopsBuilderSerializerAndManager() throws Exception {
        PlaylistBuilder builder = new PlaylistBuilder("Podcast6607/test", "x.Podcast6607_Episode");
        // A builder cancelled before addTracks builds an empty playlist and stays cancelled
        // afterwards.
        builder.cancel();
        assertEquals(0, builder.addTracks(new String[] {"http://h/a.mp3"}, new String[] {"a"}, new String[] {"a"},
                new String[] {"URI"}).build().size());
        assertTrue(builder.isCancelled());

        send(intent(ACTION_SAVE).putExtra(EXTRA_PLAYLIST, playlist("http://h/a.mp3")));
        PlaylistSerializer serializer = new PlaylistSerializer();
        // The state is set to CANCELLED directly, and load then leaves items empty even though the
        // file just saved holds one track.
        serializer.state = SerializerState.CANCELLED;
        serializer.load(app, FILE);
        assertTrue(serializer.isCancelled() && serializer.items.isEmpty());

        send(intent(ACTION_CANCEL));
        // After ACTION_CANCEL the next load reports ERROR CANCELLED_LOADING instead of loading the
        // saved file.
        assertEquals(List.of("ERROR CANCELLED_LOADING"), send(intent(ACTION_LOAD)));
    }

    @Test
    public void failuresAreReportedWithTheirStatus() {
        // Before any save there is no file: the result is PLAYLIST_NOT_LOADED NOT_FOUND, not an
        // ERROR broadcast.
        assertEquals(List.of("PLAYLIST_NOT_LOADED NOT_FOUND"), send(intent(ACTION_LOAD)));
        // An empty file name gives ERROR ERROR_LOADING instead, so a missing file and an unusable
        // name are reported differently.
        assertEquals(List.of("ERROR ERROR_LOADING"), send(intent(ACTION_LOAD).putExtra(EXTRA_FILENAME, "")));
        // A save without EXTRA_PLAYLIST fails with ERROR_SAVING and leaves isSaved false.
        assertEquals(List.of("ERROR ERROR_SAVING"), send(intent(ACTION_SAVE)));
        assertFalse(isSaved(app));
        // An expand with no other extras fails, and loadStatus records ERROR_EXPANDING.
        assertEquals(List.of("ERROR ERROR_EXPANDING"), send(intent(ACTION_EXPAND)));
        assertEquals(PlaylistStatus.ERROR_EXPANDING, loadStatus(app));
    }

    @Test
    public void playlistsAndItemsKeepTheirIdentityThroughParcelsAndRebuilds() {
        Playlist list = playlist("http://h/a.mp3", "http://h/b.mp3");
        list.setCurrentTrack(1);
        Parcel parcel = Parcel.obtain();
        list.writeToParcel(parcel, 0);
        // The parcel is rewound to position 0 after writing so that createFromParcel reads from
        // the start; the current index of 1 must survive the round trip.
        parcel.setDataPosition(0);
        Playlist copy = Playlist.CREATOR.createFromParcel(parcel);

        assertTrue(copy.isSamePlaylist(list) && copy.hasSameTracks(list));
        assertEquals(1, copy.getCurrentIndex());
        // A one-track playlist that shares the first URI still does not have the same tracks.
        assertFalse(list.hasSameTracks(playlist("http://h/a.mp3")));
        // isSamePlaylist(null) must return false rather than throw.
        assertFalse(list.isSamePlaylist(null));
        // the service rebuilds its item with a stream title as artist: still the same episode
        AudioItemBuilder builder = new AudioItemBuilder(list.getItem(0));
        // Only the artist changes, yet isSameItem still matches and indexOf finds position 0, so
        // item identity here does not depend on the artist.
        builder.artist = "Stream title";
        AudioItem rebuilt = builder.build();
        assertTrue(AudioItem.isSameItem(copy.getItem(0), rebuilt));
        assertEquals(0, copy.indexOf(rebuilt));
        assertFalse(AudioItem.isSameItem(null, rebuilt));
        // Two empty items do not match each other, so emptiness alone never counts as a match.
        assertFalse(AudioItem.empty().matches(AudioItem.empty()));
        // An index of -1 must give null rather than an exception.
        assertNull(copy.getItem(-1));
    }

    @Test
    public void nextAndPreviousFollowTheRepeatMode() {
        Playlist list = playlist("http://h/a.mp3", "http://h/b.mp3", "http://h/c.mp3");
        // Before any repeat mode is set, next from the last track and previous from the first both
        // return false and leave the index where it was.
        list.setCurrentTrack(2);
        assertFalse(list.next(PlaylistAdvance.MANUAL));
        assertEquals(2, list.getCurrentIndex());
        list.setCurrentTrack(0);
        assertFalse(list.previous());
        assertEquals(0, list.getCurrentIndex());

        // ALL_TRACKS wraps around: previous from 0 goes to 2, and an automatic next from 2 goes
        // back to 0.
        list.setRepeatMode(RepeatMode.ALL_TRACKS);
        assertTrue(list.previous());
        assertEquals(2, list.getCurrentIndex());
        assertTrue(list.next(PlaylistAdvance.AUTOMATIC));
        assertEquals(0, list.getCurrentIndex());

        // ONE_TRACK holds index 0 on an AUTOMATIC advance, but a MANUAL next still moves on to 1.
        list.setRepeatMode(RepeatMode.ONE_TRACK);
        list.next(PlaylistAdvance.AUTOMATIC);
        assertEquals(0, list.getCurrentIndex());
        list.next(PlaylistAdvance.MANUAL);
        assertEquals(1, list.getCurrentIndex());
    }
}
