/*
 * Drives the episode screen end to end. Each test starts a local HTTP server whose paths serve
 * either a short audio body or an endless trickle, and builds a five-item playlist pointing at it.
 * It then opens the screen with that playlist and a track index, and checks views, service state
 * and cache state once Host has delivered the started service intents. Host must exist before any
 * screen opens, because it registers the binders the screen binds to. Helpers such as play() and
 * positionChanged() pair each action with the Host.run or Host.idle that lets intents, broadcasts
 * and looper messages settle before the asserts.
 */
package net.mivorio.dev31753.app33035;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The episode screen, opened as the list opens it, against the real services (Host). */
@RunWith(RobolectricTestRunner.class)
public class EpisodeTest {
    /**
     * Prefix shared by the activity class name, the broadcast actions and the intent extras used
     * below.
     */
    private static final String X = "net.mivorio.dev31753.app33035.";

    private HttpServer server;
    private String base;
    private Host host;
    private Playlist playlist;
    private Podcast6607_Episode episode;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port; base is then built from the port it actually
        // got.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
            boolean slow = ex.getRequestURI().getPath().startsWith("/slow");
            // A length of 0 makes the response chunked with no fixed size, so the slow path can
            // keep writing; other paths declare exactly 4096 bytes, which is the four 1 KB writes
            // below.
            ex.sendResponseHeaders(200, slow ? 0 : 4096);
            try (OutputStream out = ex.getResponseBody()) {
                // The slow one streams 1 KB every 10 ms (at most 10 s) until the client goes away.
                for (int i = 0; i < (slow ? 1000 : 4); i++) {
                    out.write(new byte[1024]);
                    out.flush();
                    if (slow) Thread.sleep(10);
                }
            } catch (IOException | InterruptedException e) {
                // cancelled
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Every media player source reports a 120000 ms duration and no preparation delay, so
        // preparing completes as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        PlaylistBuilder builder = new PlaylistBuilder("Podcast6607/test", X + "Podcast6607_Episode");
        for (int i = 1; i <= 5; i++) {
            AudioItemBuilder item = new AudioItemBuilder();
            // Item 5 (index 4) points at the slow path, so its download can be caught in progress;
            // the others finish at once.
            item.uri = base + (i == 5 ? "/slow5.mp3" : "/ep" + i + ".mp3");
            item.title = "Episode " + i;
            item.description = "About episode " + i;
            // Index 3 gets a date that can't be parsed and index 4 an empty one, both for the
            // date-row test.
            item.date = i == 4 ? "sometime" : i == 5 ? "" : "Tue, 05 Mar 2013 10:00:00 GMT";
            item.duration = 120;
            builder.items.add(item.build());
        }
        playlist = builder.build();
        // Built after the server and playlist but before any screen opens, so the service binders
        // are registered in time.
        host = new Host();
    }

    @After
    public void tearDown() {
        // Destroying the services ends their threads; stopping with delay 0 closes the server
        // without waiting on open exchanges.
        host.destroy();
        server.stop(0);
    }

    private void open(Intent intent) {
        // setup() takes the activity through its start-up callbacks; host.run then delivers
        // whatever service intents the screen started while opening.
        episode = Robolectric.buildActivity(Podcast6607_Episode.class, intent).setup().get();
        host.run();
    }

    private void open(int index) {
        // The index is zero-based: open(2) shows the third item, "Episode 3".
        open(new Intent(host.app, Podcast6607_Episode.class).putExtra("TRACK_INDEX", index).putExtra("PLAYLIST", playlist));
    }

    private View view(int id) {
        return episode.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String label(CacheState state) {
        return state.getLabel(episode);
    }

    private AudioService audio() {
        return host.service(AudioService.class);
    }

    private AudioCacheService cache() {
        return host.service(AudioCacheService.class);
    }

    private void play() {
        view(R.id.play).performClick();
        host.run();
    }

    private void positionChanged(String file) {
        // The broadcast names a file and a 65000 ms position; Host.idle delivers it before the
        // caller asserts.
        host.app.sendBroadcast(new Intent(X + "broadcast.POSITION_CHANGED").addCategory(Intent.CATEGORY_DEFAULT)
                .putExtra(X + "extra.FILE", file).putExtra(X + "extra.SEEK_POSITION", 65000));
        Host.idle();
    }

    @Test
    public void showsTheEpisode() {
        open(2);
        assertEquals("Episode 3", text(R.id.title_text));
        assertEquals("3 of 5", text(R.id.track_text));
        assertEquals(View.VISIBLE, view(R.id.date_text).getVisibility());
        assertTrue(text(R.id.date_text).contains("2013"));
        assertEquals("About episode 3", text(R.id.description_text));
        // The seek bar's range equals the 120000 ms duration reported for every source in setUp.
        assertEquals(120000, ((SeekBar) view(R.id.seekbar)).getMax());
    }

    @Test
    public void dateRowShowsAnUnreadableDateAsItIsAndHidesWithoutOne() {
        // Index 3 carries "sometime", which is shown unchanged; index 4 has an empty date, which
        // hides the row.
        open(3);
        assertEquals("sometime", text(R.id.date_text));
        open(4);
        assertEquals(View.GONE, view(R.id.date_text).getVisibility());
    }

    @Test
    public void playStreamsTheEpisodeInStreamMode() {
        open(2);
        view(R.id.play).performClick();
        // The status changes in the click handler itself, before any service runs;
        // peekNextStartedService leaves the intent queued, so host.run below still delivers it.
        assertEquals(label(CacheState.STREAMING), text(R.id.status_text));
        Intent sent = shadowOf(host.app).peekNextStartedService();
        assertEquals(X + "audio.action.PLAY", sent.getAction());
        assertEquals(2, sent.getIntExtra(X + "extra.TRACK_INDEX", -1));
        host.run();

        assertTrue(audio().isPlaying());
        assertTrue(audio().isStreaming());
        assertEquals(base + "/ep3.mp3", audio().getCurrentUri());
        assertEquals(View.VISIBLE, view(R.id.pause).getVisibility());
        assertEquals(View.GONE, view(R.id.play).getVisibility());
    }

    @Test
    public void playDownloadsFirstInDownloadModeThenPlaysTheFile() {
        // commit() writes synchronously, so the preference is in place before the screen reads it;
        // storage is also reported mounted for the download.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("play_mode", "DOWNLOAD").commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(2);
        view(R.id.play).performClick();
        // Only idle, not run: the downloader intent stays queued, so the QUEUED status and the
        // intent's target can be seen before it runs.
        Host.idle();
        assertEquals(label(CacheState.QUEUED), text(R.id.status_text));
        assertEquals(FileDownloader.class.getName(), shadowOf(host.app).peekNextStartedService().getComponent().getClassName());
        // run delivers the downloader intent; the 4096-byte download finishes and playback of the
        // cached file follows within the same rounds.
        host.run();

        assertTrue(cache().isCached(base + "/ep3.mp3"));
        assertTrue(audio().isPlaying());
        assertTrue(audio().isDownloaded());
        assertEquals(2, audio().getCurrentIndex());
    }

    @Test
    public void pausePausesAndTheTimeBlinks() {
        open(2);
        play();
        view(R.id.pause).performClick();
        host.run();

        assertTrue(audio().isPaused());
        assertEquals(label(CacheState.PAUSED), text(R.id.status_text));
        assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
        // The blink keeps going while paused: hidden, shown, hidden.
        View time = view(R.id.time_current);
        // Each 500 ms step of the main looper's clock toggles the current-time view once.
        int[] seen = new int[3];
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            seen[i] = time.getVisibility();
        }
        assertEquals(View.INVISIBLE, seen[0]);
        assertEquals(View.VISIBLE, seen[1]);
        assertEquals(View.INVISIBLE, seen[2]);
    }

    @Test
    public void positionChangedMovesTheSeekBarForTheShownFileOnly() {
        open(2);
        // A position for a different file than the shown ep3 leaves the seek bar at 0.
        positionChanged(base + "/ep1.mp3");
        assertEquals(0, ((SeekBar) view(R.id.seekbar)).getProgress());

        positionChanged(base + "/ep3.mp3");
        assertEquals(65000, ((SeekBar) view(R.id.seekbar)).getProgress());
        // 65000 ms is 65 s, shown as 1:05; the same position is stored as the shown file's cache
        // priority.
        assertEquals("1:05", text(R.id.time_current));
        assertEquals(65000, cache().getPriority(base + "/ep3.mp3"));
    }

    @Test
    public void draggingTheSeekBarSeeksAndSavesThePosition() {
        open(2);
        play();
        SeekBar bar = (SeekBar) view(R.id.seekbar);
        // Calling the listener directly with fromUser true stands for a drag to 30000 ms, which is
        // shown as 0:30.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
        Host.idle();

        assertEquals(30000, audio().getPosition());
        assertEquals("0:30", text(R.id.time_current));
        assertEquals(30000, cache().getPriority(base + "/ep3.mp3"));
    }

    @Test
    public void downloadAndDeleteFromTheMenusShowTheStates() {
        open(2);
        String uri = base + "/ep3.mp3";
        // Host.idle leaves the downloader intent queued so QUEUED can be read; host.run then
        // completes the 4096-byte download.
        shadowOf(episode).clickMenuItem(R.id.download);
        Host.idle();
        assertEquals(label(CacheState.QUEUED), text(R.id.status_text));
        host.run();
        assertTrue(cache().isCached(uri));
        assertEquals(label(CacheState.DOWNLOADED), text(R.id.status_text));
        File file = new File(cache().getPath(uri));
        assertTrue(file.exists());
        // The options menu is built by hand into a RoboMenu so item visibility after
        // onPreparePanel can be checked.
        RoboMenu menu = new RoboMenu(episode);
        episode.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        episode.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertTrue(menu.findItem(R.id.delete).isVisible());

        // AsyncTask work then runs inline on the calling thread, so the deletion has finished when
        // host.run returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        shadowOf(episode).clickMenuItem(R.id.delete);
        host.run();
        assertFalse(cache().isCached(uri));
        assertFalse(file.exists());
        assertEquals(episode.getString(R.string.status_deleted), text(R.id.status_text));
    }

    @Test
    public void cancelFromTheMenuStopsTheDownload() throws InterruptedException {
        open(4);
        String uri = base + "/slow5.mp3";
        shadowOf(episode).clickMenuItem(R.id.download);
        // Host.run would wait for the download to end, so the downloader gets the intents directly.
        FileDownloader downloader = host.service(FileDownloader.class);
        // getNextStartedService removes the intent from the queue, so no later host.run delivers
        // it again; start ids 1 and 2 are given by hand.
        downloader.onStartCommand(shadowOf(host.app).getNextStartedService(), 0, 1);
        // Polls for up to 5 s (500 × 10 ms), idling the main looper so progress posted by the
        // downloader reaches the status text, while the server streams for up to 10 s.
        for (int i = 0; i < 500 && !text(R.id.status_text).startsWith("Downloading "); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(CacheState.DOWNLOADING, cache().getState(uri));

        shadowOf(episode).clickMenuItem(R.id.cancel_download);
        downloader.onStartCommand(shadowOf(host.app).getNextStartedService(), 0, 2);
        // host.run lets the loopers settle after the cancel intent before the cancelled state is
        // checked.
        host.run();
        assertEquals(CacheState.CANCELLED, cache().getState(uri));
        assertEquals(label(CacheState.CANCELLED), text(R.id.status_text));
    }

    @Test
    public void trackChangedLoadsTheNewTrack() {
        open(2);
        play();
        // The next-track action reaches the audio service like any started intent; host.run
        // delivers it, and the screen moves to index 3.
        host.app.startService(new Intent(audio().getActionNext(), null, host.app, AudioService.class));
        host.run();

        assertEquals("Episode 4", text(R.id.title_text));
        assertEquals("4 of 5", text(R.id.track_text));
        assertTrue(audio().isPlaying());
        assertEquals(View.VISIBLE, view(R.id.pause).getVisibility());
    }

    @Test
    public void withoutAPlaylistTheScreenStaysEmpty() {
        // With no extras at all, the title stays empty, and neither play nor download starts a
        // service or makes audio active.
        open(new Intent(host.app, Podcast6607_Episode.class));
        assertEquals("", text(R.id.title_text));
        view(R.id.play).performClick();
        shadowOf(episode).clickMenuItem(R.id.download);
        Host.idle();
        assertNull(shadowOf(host.app).peekNextStartedService());
        assertFalse(audio().isActive());

        // A playlist without a track index: the menus are built and a state change arrives.
        open(new Intent(host.app, Podcast6607_Episode.class).putExtra("PLAYLIST", playlist));
        RoboMenu menu = new RoboMenu(episode);
        episode.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        episode.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        // With a playlist but no index, the download item is hidden, and a state broadcast still
        // leaves the title empty.
        assertFalse(menu.findItem(R.id.download).isVisible());
        host.app.sendBroadcast(new Intent(X + "broadcast.STATE_CHANGED").addCategory(Intent.CATEGORY_DEFAULT));
        Host.idle();
        assertEquals("", text(R.id.title_text));
    }
}
