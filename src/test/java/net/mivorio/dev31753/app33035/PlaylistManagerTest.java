/*
 * Drives the episode list screen through Robolectric and checks, from the broadcasts the playlist
 * manager sends, when the saved playlist file is loaded and when the arrays are expanded again.
 * Each test gets a new Host in setUp, which tearDown destroys. open() closes any earlier screen,
 * clears the recorded broadcasts and sets up a new screen, so broadcasts() sees only what the
 * latest open produced. Tests that open twice rely on the first open having saved the file that
 * the second one then loads or finds stale.
 */
package net.mivorio.dev31753.app33035;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The episode list's playlist jobs: the screen starts Podcast6607_PlaylistManager, Host runs it. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * The manager writes to this file name; PlaylistTest reuses it and passes it explicitly as
     * EXTRA_FILENAME.
     */
    static final String FILE = "Podcast6607_playlist.json";
    private Host host;
    private Application app;
    /**
     * Kept across calls to open() so that a second open can close the first screen before building
     * another.
     */
    private ActivityController<Podcast6607> screen;

    @Before
    public void setUp() {
        host = new Host();
        app = host.app;
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    /** Opens the episode list (closing one already open) and runs what it starts. */
    private Podcast6607 open() {
        if (screen != null) {
            // The old screen goes through pause, stop and destroy in lifecycle order, and
            // host.run() comes before the clear below, so nothing its shutdown sets off is counted
            // against the new screen.
            screen.pause().stop().destroy();
            host.run();
        }
        // The clear sits after the old screen is closed and before the new one is built, which is
        // what limits broadcasts() to this open.
        shadowOf(app).clearBroadcastIntents();
        screen = Robolectric.buildActivity(Podcast6607.class).setup();
        host.run();
        return screen.get();
    }

    /** Actions of the manager's broadcasts since the last open(), with their status if any. */
    static List<String> broadcasts(Application app) {
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            String action = intent.getAction();
            // Only actions that start with the manager's prefix count; every other broadcast is
            // skipped.
            if (action != null && action.startsWith(Podcast6607_PlaylistManager.BROADCAST_PREFIX)) {
                String status = intent.getStringExtra(Podcast6607_PlaylistManager.EXTRA_STATUS);
                // Keeps the text after the last dot and appends the status extra when there is
                // one: an action ending in .PLAYLIST_NOT_LOADED with status NOT_FOUND becomes
                // "PLAYLIST_NOT_LOADED NOT_FOUND".
                sent.add(action.substring(action.lastIndexOf('.') + 1) + (status != null ? " " + status : ""));
            }
        }
        return sent;
    }

    @Test
    public void firstOpenExpandsTheArraysAndSavesTheFile() {
        Podcast6607 list = open();

        // subList(0, 3) fixes only the first three broadcasts and their order; anything sent later
        // is not checked.
        assertEquals(List.of("PLAYLIST_NOT_LOADED NOT_FOUND", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED"),
                broadcasts(app).subList(0, 3));
        assertEquals(4, list.playlist.size());
        assertEquals("Episode 1: Getting started", list.playlist.getItem(0).getTitle());
        assertEquals(AudioSourceType.URI, list.playlist.getItem(3).getType());
        assertTrue(app.getFileStreamPath(FILE).exists());
        // Both the file and the manager's own saved flag must agree after the first open.
        assertTrue(Podcast6607_PlaylistManager.isSaved(app));
    }

    @Test
    public void secondOpenWithin24HoursLoadsTheSavedFile() {
        open();
        Podcast6607 list = open();

        assertEquals("PLAYLIST_LOADED", broadcasts(app).get(0));
        assertFalse(broadcasts(app).contains("PLAYLIST_EXPANDED"));
        assertEquals(4, list.playlist.size());
        assertEquals("Podcast6607", list.playlist.getOwnerName());
    }

    @Test
    public void staleFileIsExpandedAgain() throws Exception {
        open();
        // Moves the saved time 25 hours back, one hour past the 24-hour window the previous test
        // relies on, so the next open must report STALE.
        PlaylistTest.setSavedTimestamp(app, System.currentTimeMillis() - 25 * 3600 * 1000L);
        Podcast6607 list = open();

        // Only two entries are checked here, so whether a save follows the stale re-expansion is
        // left open.
        assertEquals(List.of("PLAYLIST_NOT_LOADED STALE", "PLAYLIST_EXPANDED"), broadcasts(app).subList(0, 2));
        assertEquals(4, list.playlist.size());
    }

    @Test
    public void brokenFileIsExpandedAgainAndReplaced() throws Exception {
        // A truncated JSON object is written before any open, so the load fails with ERROR_LOADING
        // rather than NOT_FOUND, and the re-expanded playlist then replaces it.
        try (FileOutputStream out = app.openFileOutput(FILE, 0)) {
            out.write("{\"id\": \"Podcast6607/".getBytes("UTF-8"));
        }
        Podcast6607 list = open();

        assertEquals(List.of("PLAYLIST_NOT_LOADED ERROR_LOADING", "PLAYLIST_EXPANDED", "PLAYLIST_SAVED"),
                broadcasts(app).subList(0, 3));
        assertEquals(4, list.playlist.size());
    }

    @Test
    public void refreshReExpands() {
        Podcast6607 list = open();
        // Cleared after the open so that the check below sees only the refresh's broadcasts and
        // not the open's load, expand and save.
        shadowOf(app).clearBroadcastIntents();

        shadowOf(list).clickMenuItem(R.id.refresh);
        host.run();

        assertEquals(List.of("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), broadcasts(app).subList(0, 2));
        assertEquals(4, list.playlist.size());
    }
}
