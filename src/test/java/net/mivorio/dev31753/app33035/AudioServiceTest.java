package net.mivorio.dev31753.app33035;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    private static final String P = "net.mivorio.dev31753.app33035.";
    private static final String EP1 = "http://podcast.example/ep1.mp3";
    private static final String EP2 = "http://podcast.example/ep2.mp3";
    private static final int LENGTH = 60000;

    private Host host;
    private AudioService service;
    private Playlist playlist;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        host = new Host();
        service = host.service(AudioService.class);
        playlist = new PlaylistBuilder("Podcast6607/test", P + "Podcast6607_Episode")
                .addTracks(new String[]{EP1, EP2}, new String[]{"One", "Two"}, new String[]{"", ""},
                        new String[]{"URI", "URI"})
                .build();
        Host.idle();
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    /** Podcast6607's play button: the playlist goes to the service, then PLAY with the index. */
    private void play(int index) {
        service.setPlaylist(playlist);
        service.syncState();
        Intent intent = new Intent(service.getActionPlay(), null, host.app, service.getClass());
        intent.putExtra(P + "extra.TRACK_INDEX", index);
        intent.putExtra(P + "extra.PLAYER_TYPE", 2);
        send(intent);
    }

    private void send(String action) {
        send(new Intent(action, null, host.app, service.getClass()));
    }

    private void send(Intent intent) {
        host.app.startService(intent);
        host.run();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent last(String action) {
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ((P + "broadcast." + action).equals(sent.get(i).getAction())) {
                assertTrue(sent.get(i).hasCategory(Intent.CATEGORY_DEFAULT));
                return sent.get(i);
            }
        }
        return null;
    }

    private String lastState() {
        return last("STATE_CHANGED").getStringExtra(P + "extra.STATE");
    }

    @Test
    public void playStreamsTheEpisodeAndThePositionAdvances() {
        play(0);
        Intent state = last("STATE_CHANGED");
        assertEquals("Playing", state.getStringExtra(P + "extra.STATE"));
        assertEquals(2, state.getIntExtra(P + "extra.PLAYER_TYPE", 0));
        assertEquals(EP1, ((AudioItem) state.getParcelableExtra(P + "extra.CURRENT_ITEM")).getUri());
        assertEquals(0, last("TRACK_CHANGED").getIntExtra(P + "extra.TRACK_INDEX", -1));
        assertEquals(DataSource.toDataSource(EP1), shadowOf(service.mediaPlayer).getDataSource());
        assertTrue(service.isStreaming());
        assertEquals(2, service.getPlayerType());
        assertEquals("One", service.getNowPlayingText());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        idleFor(3000);
        assertTrue(service.getPosition() >= 3000);
        Intent position = last("POSITION_CHANGED");
        assertEquals(EP1, position.getStringExtra(P + "extra.FILE"));
        assertTrue(position.getIntExtra(P + "extra.SEEK_POSITION", 0) >= 2000);
    }

    @Test
    public void pauseHoldsThePositionAndPlayResumesIt() {
        play(0);
        idleFor(5000);
        send(service.getActionPause());
        assertEquals("Paused", lastState());
        int paused = service.getPosition();
        idleFor(5000);
        assertEquals(paused, service.getPosition());

        play(0);
        assertEquals("Playing", lastState());
        idleFor(1000);
        assertTrue(service.getPosition() > paused);
    }

    @Test
    public void stopEndsPlaybackAndReportsThePositionReached() {
        play(0);
        idleFor(4000);
        send(service.getActionStop());
        assertEquals("Stopped", lastState());
        assertTrue(last("POSITION_CHANGED").getIntExtra(P + "extra.SEEK_POSITION", 0) >= 4000);
        assertFalse(service.isActive());
        assertEquals(host.app.getString(R.string.no_track), service.getNowPlayingText());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void seekMovesThePlayer() {
        Intent intent = new Intent(service.getActionPlay(), null, host.app, service.getClass());
        intent.putExtra(P + "extra.TRACK_INDEX", 1);
        intent.putExtra(P + "extra.SEEK_TO", 20000);
        service.setPlaylist(playlist);
        send(intent);
        assertTrue(service.getPosition() >= 20000);

        service.seekTo(40000);
        Host.idle();
        assertEquals(40000, last("POSITION_CHANGED").getIntExtra(P + "extra.SEEK_POSITION", 0));
        assertTrue(service.getPosition() >= 40000);
    }

    @Test
    public void nextPreviousAndRepeatAtTrackEnd() {
        play(0);
        send(service.getActionNext());
        assertEquals(1, service.getCurrentIndex());
        assertEquals(1, last("TRACK_CHANGED").getIntExtra(P + "extra.TRACK_INDEX", -1));
        send(service.getActionPrevious());
        assertEquals(EP1, service.getCurrentUri());

        service.setRepeatMode(RepeatMode.ONE_TRACK);
        idleFor(LENGTH + 1000);
        assertEquals(0, service.getCurrentIndex());
        assertTrue(service.isPlaying());

        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        idleFor(LENGTH);
        assertEquals(1, service.getCurrentIndex());
        idleFor(LENGTH);
        assertEquals(0, service.getCurrentIndex());
        assertTrue(service.isPlaying());
        assertEquals(0, playlist.getCurrentIndex());
    }

    @Test
    public void aDownloadedEpisodePlaysFromItsCachedFile() {
        AudioCacheService cache = host.service(AudioCacheService.class);
        String file = host.app.getFilesDir() + "/ep2.mp3";
        cache.setPath(EP2, file);
        cache.setLocked(EP2, true);
        play(1);
        assertEquals("Playing", lastState());
        assertEquals(DataSource.toDataSource(file), shadowOf(service.mediaPlayer).getDataSource());
        assertTrue(service.isDownloaded());
        assertFalse(service.isStreaming());
    }

    @Test
    public void aFailingDataSourceGivesAnErrorWithAMessage() {
        ShadowMediaPlayer.addException(DataSource.toDataSource(EP2), new IOException("unreachable"));
        play(1);
        assertEquals(host.app.getString(R.string.error_accessing_audio_file),
                last("ERROR").getStringExtra(P + "extra.ERROR_MESSAGE"));
        assertEquals("Stopped", lastState());
    }

    @Test
    public void focusLossDucksOrPauses() {
        play(0);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(
                (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(service.isPlaying());
        assertTrue(shadowOf(service.mediaPlayer).getLeftVolume() < 1.0f);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(service.isPaused());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
        assertEquals(1.0f, shadowOf(service.mediaPlayer).getLeftVolume(), 0f);

        // A pause the user asked for is not undone by focus coming back.
        send(service.getActionPause());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPaused());
    }

    @Test
    public void repeatOffStopsAfterTheLastTrackAndManualNextSkipsRepeatOne() {
        play(1);
        send(service.getActionNext());
        assertEquals(1, service.getCurrentIndex());
        idleFor(LENGTH + 1000);
        assertEquals("Stopped", lastState());
        assertEquals(0, last("POSITION_CHANGED").getIntExtra(P + "extra.SEEK_POSITION", -1));

        play(0);
        service.setRepeatMode(RepeatMode.ONE_TRACK);
        send(service.getActionNext());
        assertEquals(1, service.getCurrentIndex());
        assertTrue(service.isPlaying());
    }

    @Test
    public void titleLookupsStopAtTheRetryLimit() {
        AudioItemBuilder live = new AudioItemBuilder();
        live.uri = "http://radio.example/live";
        live.sourceType = AudioSourceType.STREAM;
        service.currentItem = live.build();
        int limit = ConnectionUtil.isConnected(host.app)
                ? AudioService.MAX_METADATA_RETRIES_CONNECTED : AudioService.MAX_METADATA_RETRIES_DISCONNECTED;
        StreamFallbackListener listener = new StreamFallbackListener(service);

        service.metadataRetryCount = limit - 2;
        listener.onMetadata("", "");
        assertTrue(service.handler.hasCallbacks(service.metadataUpdate));
        service.handler.removeCallbacks(service.metadataUpdate);
        listener.onMetadata("", "unspecified");
        assertEquals(limit, service.metadataRetryCount);
        assertFalse(service.handler.hasCallbacks(service.metadataUpdate));

        // A title found counts the misses afresh and becomes the artist.
        listener.onMetadata("Song", "Station");
        assertEquals(0, service.metadataRetryCount);
        assertEquals("Song", service.getCurrentItem().getArtist());
        assertTrue(service.handler.hasCallbacks(service.metadataUpdate));
    }

    @Test
    public void aFoundStreamTitleShowsInTheNotification() {
        playlist = new PlaylistBuilder("Podcast6607/test", P + "Podcast6607_Episode")
                .addTracks(new String[]{"http://127.0.0.1:1/live"}, new String[]{"Harbour Radio Live"},
                        new String[]{""}, new String[]{"STREAM"})
                .build();
        play(0);
        assertTrue(service.getCurrentItem().isLive());
        StreamFallbackListener listener = new StreamFallbackListener(service);
        listener.onMetadata("Gulls - Harbour Bells", null);
        NotificationManager notifications =
                (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Harbour Radio Live - Gulls - Harbour Bells",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

        // Once stopped, a later title posts no notification.
        send(service.getActionStop());
        listener.onMetadata("Terns - Low Tide", null);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** An ICY server: metadata interval 8 ("8x" for /bad), then a 32-byte title block without padding. */
    private static ServerSocket icyServer() throws IOException {
        ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), US_ASCII));
                    String request = in.readLine();
                    for (String line = request; line != null && !line.isEmpty(); line = in.readLine()) {
                        // the request's headers
                    }
                    OutputStream out = client.getOutputStream();
                    out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-metaint: "
                            + (request.contains("/bad") ? "8x" : "8") + "\r\n\r\n").getBytes(US_ASCII));
                    out.write(new byte[8]);
                    out.write(2);
                    out.write("StreamTitle='Gulls - Low Tides';".getBytes(US_ASCII));
                    out.write(new byte[8]);
                } catch (IOException e) {
                    // closed
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    @Test
    public void icyTitleLookupReadsAWholeBlockAndCountsABadIntervalAsAMiss() throws Exception {
        try (ServerSocket server = icyServer()) {
            String url = "http://127.0.0.1:" + server.getLocalPort();
            AudioItemBuilder live = new AudioItemBuilder();
            live.uri = url + "/live";
            live.sourceType = AudioSourceType.STREAM;
            service.currentItem = live.build();
            service.scheduleMetadataUpdate(live.uri, 0);
            Host.await(() -> "Gulls - Low Tides".equals(service.getCurrentItem().getArtist()));

            // An interval that is no number is a miss, not a crash.
            service.scheduleMetadataUpdate(url + "/bad", 0);
            Host.await(() -> service.metadataRetryCount == 1);
            StreamInfo[] info = new StreamInfo[1];
            new RemoteTask(found -> info[0] = found).execute(url + "/bad");
            Host.await(() -> info[0] == StreamInfo.empty());
        }
    }
}
