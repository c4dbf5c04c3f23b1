/*
 * Checks the episode list screen against the audio cache and audio services: its rows, transport
 * buttons, context and options menus and track info dialog, along with the date and time helpers.
 * setUp makes every media source report 60000 ms, builds the Host, sets up the screen and runs
 * what it started. It then takes the cache and audio services from the Host, so tests can set
 * cache states and read the playback state. contextMenu() picks entries by their visible titles,
 * so these tests depend on the menu strings rather than on item ids.
 */
package net.mivorio.dev31753.app33035;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The episode list: rows, transport buttons, context menu, options menu and track info. */
@RunWith(RobolectricTestRunner.class)
public class Podcast6607Test {
    private Host host;
    private Podcast6607 list;
    private AudioCacheService cache;
    private AudioService audio;

    @Before
    public void setUp() {
        // MediaInfo takes a duration and a preparation delay; every source lasts 60000 ms, which
        // is the seek bar maximum checked later, and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        host = new Host();
        list = Robolectric.buildActivity(Podcast6607.class).setup().get();
        host.run();
        // The services are taken after host.run(), once the screen's start-up work has run.
        cache = host.service(AudioCacheService.class);
        audio = host.service(AudioService.class);
    }

    @After
    public void tearDown() {
        host.destroy();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Long-presses row and picks the entry titled by titleId, as a user does. */
    private void contextMenu(int row, int titleId) {
        ListView lv = list.getListView();
        // getChildAt counts visible children, so row indexes work here only because all four rows
        // are laid out.
        lv.showContextMenuForChild(lv.getChildAt(row));
        // The context menu shows as an AlertDialog whose list items are MenuItems; the one whose
        // title equals getString(titleId) is clicked, and Host.idle() runs the resulting work
        // before returning.
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter adapter = entries.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (list.getString(titleId).equals(((MenuItem) adapter.getItem(i)).getTitle().toString())) {
                entries.performItemClick(null, i, i);
                Host.idle();
                return;
            }
        }
        // Reached only when no entry has that title, and the message names the missing string.
        fail("no context menu entry " + list.getString(titleId));
    }

    private void press(int id) {
        ((View) list.findViewById(id)).performClick();
    }

    private void assertOpensEpisode(int index) {
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Podcast6607_Episode.class.getName(), intent.getComponent().getClassName());
        // A missing TRACK_INDEX reads as -1 and fails; the PLAYLIST extra must hold the same URI
        // at that index as the screen's playlist.
        assertEquals(index, intent.getIntExtra("TRACK_INDEX", -1));
        Playlist sent = intent.getParcelableExtra("PLAYLIST");
        assertEquals(list.playlist.getItemUri(index), sent.getItemUri(index));
    }

    @Test
    public void listShowsTheExpandedEpisodesWithTheirCacheStates() {
        cache.setState(list.playlist.getItemUri(1), CacheState.DOWNLOADED);
        // The cache is idled after setting row 1 to DOWNLOADED, so the adapter reflects the change
        // before the rows are read.
        Host.idle();

        ListAdapter rows = list.getListAdapter();
        assertEquals(4, rows.getCount());
        View row = rows.getView(1, null, list.getListView());
        assertEquals("Episode 2: Listener questions", text(row, R.id.title_text));
        assertEquals(list.getString(R.string.status_downloaded), text(row, R.id.status_text));
        // Row 0 has no cache state set, so its status text is empty.
        assertEquals("", text(rows.getView(0, null, list.getListView()), R.id.status_text));
        assertEquals(list.playlist.getItem(2), rows.getItem(2));
    }

    @Test
    public void playButtonAndContextMenuPlayTheChosenEpisode() {
        // Play with no track chosen starts index 0; the title view and the seek bar maximum
        // (60000, from the media info provider) follow the playing item.
        press(R.id.play);
        host.run();
        assertEquals(0, audio.getCurrentIndex());
        assertTrue(audio.isPlaying());
        assertEquals(list.playlist.getItem(0).getTitle(), text(list.getWindow().getDecorView(), R.id.track_title));
        assertEquals(60000, ((SeekBar) list.findViewById(R.id.seekbar)).getMax());

        press(R.id.next);
        host.run();
        assertEquals(1, audio.getCurrentIndex());
        assertTrue(audio.isPlaying());
        assertEquals(list.playlist.getItem(1).getTitle(), text(list.getWindow().getDecorView(), R.id.track_title));

        // Streaming row 2 from the context menu moves playback straight to that index and URI,
        // wherever playback was before.
        contextMenu(2, R.string.podcast_context_menu_stream);
        host.run();
        assertEquals(2, audio.getCurrentIndex());
        assertEquals(list.playlist.getItemUri(2), audio.getCurrentUri());
        assertTrue(audio.isPlaying());
    }

    @Test
    public void downloadCancelAndDeleteReachTheCache() throws Exception {
        String uri = list.playlist.getItemUri(0);
        contextMenu(0, R.string.podcast_context_menu_download);
        // Download sets the cache state to QUEUED at once and starts FileDownloader with the
        // episode URI in the FROM_URI extra.
        assertEquals(CacheState.QUEUED, cache.getState(uri));
        Intent download = shadowOf(host.app).getNextStartedService();
        assertEquals(FileDownloader.class.getName(), download.getComponent().getClassName());
        assertEquals(uri, download.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI"));

        // Cancel is offered once the item is DOWNLOADING; it sends the CANCEL action to the
        // downloader with the same URI extra.
        cache.setState(uri, CacheState.DOWNLOADING);
        contextMenu(0, R.string.podcast_context_menu_cancel_download);
        Intent cancel = shadowOf(host.app).getNextStartedService();
        assertEquals("net.mivorio.dev31753.app33035.FileDownloader.action.CANCEL", cancel.getAction());
        assertEquals(uri, cancel.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI"));

        String cachedUri = list.playlist.getItemUri(1);
        // An empty file is created under the cache root and recorded as episode 2's path, and the
        // item is also locked; the delete below must still remove it.
        File file = new File(cache.getRootPath(), "episode-02.mp3");
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        cache.setPath(cachedUri, file.getPath());
        cache.setLocked(cachedUri, true);
        contextMenu(1, R.string.podcast_context_menu_delete);
        // The test waits for the deleted toast instead of idling once; after that the file must be
        // gone and the state back to READY.
        Host.await(() -> list.getString(R.string.downloaded_file_deleted).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!file.exists());
        assertEquals(CacheState.READY, cache.getState(cachedUri));
    }

    @Test
    public void optionsMenuStoresRepeatModesRefreshesAndGoesToTheCurrentEpisode() {
        int[] items = {R.id.repeat_mode_single, R.id.repeat_mode_all, R.id.repeat_mode_off};
        RepeatMode[] modes = {RepeatMode.ONE_TRACK, RepeatMode.ALL_TRACKS, RepeatMode.OFF};
        // Each repeat entry must store its enum name under REPEAT_MODE in the named preferences
        // and apply the mode to the playlist; the order ONE_TRACK, ALL_TRACKS, OFF makes every
        // click change the value.
        for (int i = 0; i < items.length; i++) {
            shadowOf(list).clickMenuItem(items[i]);
            assertEquals(modes[i].name(), list.getSharedPreferences("net.mivorio.dev31753.app33035.SoundBoardActivity", 0)
                    .getString("REPEAT_MODE", null));
            assertEquals(modes[i], list.playlist.repeatMode);
        }

        Playlist before = list.playlist;
        shadowOf(list).clickMenuItem(R.id.refresh);
        // refresh_progress is shown until host.run() runs the re-expansion; after that it is
        // removed and the playlist is a new object with four items.
        assertNotNull(list.getWindow().getDecorView().findViewById(R.id.refresh_progress));
        host.run();
        assertNull(list.getWindow().getDecorView().findViewById(R.id.refresh_progress));
        assertNotSame(before, list.playlist);
        assertEquals(4, list.getListAdapter().getCount());

        contextMenu(2, R.string.podcast_context_menu_stream);
        host.run();
        // After row 2 is streamed, goto_current_track opens the episode screen at index 2.
        shadowOf(list).clickMenuItem(R.id.goto_current_track);
        assertOpensEpisode(2);
    }

    @Test
    public void repeatBoxCyclesFromTheCurrentModeAndThePlaybackOrderIsThePlaylists() {
        // A bare View with the repeat box id is passed to onClick; three clicks must visit
        // ONE_TRACK, ALL_TRACKS and OFF in that order.
        View box = new View(list);
        box.setId(R.id.indicator_repeat_box);
        RepeatMode[] modes = {RepeatMode.ONE_TRACK, RepeatMode.ALL_TRACKS, RepeatMode.OFF};
        for (RepeatMode mode : modes) {
            list.onClick(box);
            assertEquals(mode, list.playlist.getRepeatMode());
        }

        list.playlist.setShuffleMode(ShuffleMode.SHUFFLE);
        // getPlaybackOrder follows the playlist's shuffle mode.
        assertEquals(ShuffleMode.SHUFFLE, list.getPlaybackOrder());
    }

    @Test
    public void tappingARowOpensTheEpisodeScreen() {
        ListView lv = list.getListView();
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        assertOpensEpisode(2);
    }

    @Test
    public void trackInfoShowsTheTitleAndDescription() throws Exception {
        contextMenu(1, R.string.audio_context_menu_track_info);
        // The dialog's views appear later, so the test waits until description_text exists; the
        // title and description come from item 1, and artist_text is GONE for this item.
        Host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.description_text) != null);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(list.playlist.getItem(1).getTitle(), text(info.getWindow().getDecorView(), R.id.title_text));
        assertEquals(list.playlist.getItem(1).getDescription(),
                text(info.getWindow().getDecorView(), R.id.description_text));
        assertEquals(View.GONE, info.findViewById(R.id.artist_text).getVisibility());
    }

    @Test
    public void trackInfoOfAnAssetStillShowsWhenTheScreenIsRecreatedBeforeThePlaylistLoads() throws Exception {
        AudioItemBuilder asset = new AudioItemBuilder();
        asset.uri = "episode-01.mp3";
        asset.title = "Bundled episode";
        asset.sourceType = AudioSourceType.ASSET;
        // The saved state of a screen that was fetching track info (dialog 3) when it went away.
        Bundle dialogs = new Bundle();
        // These keys are the ones Activity uses to save managed dialogs, so setup(saved) shows
        // dialog 3 again, with the item stored under GettingTrackInfo.
        dialogs.putIntArray("android:savedDialogIds", new int[]{3});
        dialogs.putBundle("android:dialog_3", new Bundle());
        Bundle saved = new Bundle();
        saved.putParcelable("GettingTrackInfo", asset.build());
        saved.putBundle("android:savedDialogs", dialogs);

        Podcast6607 recreated = Robolectric.buildActivity(Podcast6607.class).setup(saved).get();
        // The recreated screen has no playlist yet, but the dialog must still take its title from
        // the saved asset item.
        assertNull(recreated.playlist);
        Host.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.title_text) != null);
        assertEquals("Bundled episode", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_text));
    }

    /** A share entry for a row, as the context menu makes it (its id is the row). */
    private static RoboMenuItem shareItem(int row) {
        // The menu item id carries the row and the group id carries the command, which is how
        // onContextItemSelected tells them apart.
        RoboMenuItem item = new RoboMenuItem(row);
        item.setGroupId(Podcast6607.COMMAND_SHARE_TRACK);
        return item;
    }

    @Test
    public void contextMenuWithoutPlaylistOrItemShowsTheErrorToast() {
        // This screen is set up without running the Host, so it has no playlist and the share
        // command shows error_no_attached_playlist.
        Podcast6607 unloaded = Robolectric.buildActivity(Podcast6607.class).setup().get();
        unloaded.onContextItemSelected(shareItem(0));
        assertEquals(list.getString(R.string.error_no_attached_playlist), ShadowToast.getTextOfLatestToast());

        // Row 7 is past the four items, so the item lookup fails and
        // error_could_not_get_selected_item is shown instead.
        list.onContextItemSelected(shareItem(7));
        assertEquals(list.getString(R.string.error_could_not_get_selected_item), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void datesAndTimesAreReadAndWrittenInTheirFormats() {
        long june10 = 1055217600000L; // 2003-06-10T04:00:00Z
        // All four inputs name the same instant in different forms: GMT, +0100 an hour ahead, EST
        // five hours behind on the previous day with a two-digit year, and ISO 8601 with +02:00.
        assertEquals(june10, DateParser.parse("Tue, 10 Jun 2003 04:00:00 GMT").getTime());
        assertEquals(june10, DateParser.parse("Tue, 10 Jun 2003 05:00:00 +0100").getTime());
        assertEquals(june10, DateParser.parse("9 Jun 03 23:00 EST").getTime());
        assertEquals(june10, DateParser.parse("2003-06-10T06:00:00+02:00").getTime());
        // formatDate turns an RFC 822 date into ISO 8601 in UTC with a Z suffix, which parse then
        // reads back.
        assertEquals("2003-06-10T04:00:00Z", DateParser.formatDate("Tue, 10 Jun 2003 04:00:00 GMT"));
        assertEquals(june10, DateParser.parse("2003-06-10T04:00:00Z").getTime());
        // currentDate must parse back to within 2000 ms of the clock.
        assertTrue(Math.abs(DateParser.parse(DateParser.currentDate()).getTime() - System.currentTimeMillis()) < 2000);
        // Input that cannot be parsed gives null from parse and an empty string from formatDate.
        assertNull(DateParser.parse("Tuesday"));
        assertEquals("", DateParser.formatDate("Tuesday"));

        // formatPosition takes milliseconds: 61000 gives 1:01 with no hour field, and 3725000
        // gives 1:02:05; formatDuration takes seconds, so 59 gives 0:59.
        assertEquals("1:01", TimeFormat.formatPosition(61000));
        assertEquals("1:02:05", TimeFormat.formatPosition(3725000));
        assertEquals("0:59", TimeFormat.formatDuration(59));
        // 3 << 20 is 3145728 bytes; 1536 bytes shows as 1.5 KB and the total as 3.0 MB, filling
        // %1$s and %2$s, and toKilobytes gives 3145728 / 1024 = 3072.
        assertEquals("1.5 KB of 3.0 MB", TimeFormat.formatProgress(1536, 3 << 20, "%1$s of %2$s"));
        assertEquals(3072, TimeFormat.toKilobytes(3 << 20));
    }
}
