/*
 * Covers helpers that both screens share: the about dialog, the preferences screen and its play
 * mode, the interstitial cooldown, and the ringtone service. Tests that need the app's services
 * create a Host themselves, and tearDown destroys it only when one was made, so the interstitial
 * test runs with no Host at all. The ringtone test writes a file into the audio cache folder and
 * then starts the service twice with items built from one AudioItemBuilder, reading the last
 * broadcast each time.
 */
package net.mivorio.dev31753.app33035;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.ListPreference;
import android.provider.Settings;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
    /**
     * Robolectric gives each test a fresh application, so taking it at construction is enough.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Host host;

    @After
    public void tearDown() {
        if (host != null) host.destroy();
    }

    private static void assertAboutShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be showing, with the version text Version 1.0.
        assertTrue(dialog.isShowing());
        TextView version = (TextView) dialog.findViewById(R.id.app_version);
        assertEquals("Version 1.0", version.getText().toString());
        assertFalse(dialog.findViewById(R.id.analytics_notice).isShown()); // analytics is off
    }

    @Test
    public void aboutFromEitherScreenShowsTheDialogWithTheVersion() {
        host = new Host();
        Podcast6607 list = Robolectric.buildActivity(Podcast6607.class).setup().get();
        // The about entry must behave the same from the list screen and from the episode screen.
        shadowOf(list).clickMenuItem(R.id.about);
        assertAboutShown();

        Podcast6607_Episode episode = Robolectric.buildActivity(Podcast6607_Episode.class).setup().get();
        shadowOf(episode).clickMenuItem(R.id.about);
        assertAboutShown();
        // On the episode screen the home item finishes the activity.
        shadowOf(episode).clickMenuItem(android.R.id.home);
        assertTrue(episode.isFinishing());
    }

    @Test
    public void preferencesOpenAndTheChangedPlayModeIsRead() {
        host = new Host();
        Podcast6607 list = Robolectric.buildActivity(Podcast6607.class).setup().get();
        shadowOf(list).clickMenuItem(R.id.preferences);
        // The preferences entry starts an activity, and the test builds it from that same intent;
        // before any change the play mode reads STREAM.
        Intent opened = shadowOf(list).getNextStartedActivity();
        PodcastPreferences prefs = Robolectric.buildActivity(PodcastPreferences.class, opened).setup().get();
        assertEquals(PlayMode.STREAM, PodcastPreferences.getPlayMode(list));

        ((ListPreference) prefs.findPreference("play_mode")).setValue("DOWNLOAD");
        // The value set on the list preference is read back at once through getPlayMode using the
        // list screen as the context.
        assertEquals(PlayMode.DOWNLOAD, PodcastPreferences.getPlayMode(list));
    }

    @Test
    public void interstitialCooldownCountsEventsAndTheStandInNeverShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StartupHooks.run(activity);
        StartupHooks.run(activity);
        // Running StartupHooks twice still leaves the interstitial preferences file empty.
        assertTrue(activity.getSharedPreferences("net.mivorio.dev31753.app33035.interstitial", 0).getAll().isEmpty());

        final int[] loads = {0};
        // An anonymous InterstitialAd reports itself loaded and counts the calls to load.
        InterstitialAd loaded = new InterstitialAd() {
            @Override protected boolean isLoaded() { return true; }
            @Override protected boolean load(Activity a) { loads[0]++; return true; }
            @Override protected void preload() { }
        };
        // show is called until it returns true or 10 calls have failed; the test accepts 2 to 4
        // failed calls before the first show and exactly one load.
        int skipped = 0;
        while (!loaded.show(activity) && skipped < 10) skipped++;
        assertTrue("2 to 4 events pass before the load, was " + skipped, skipped >= 2 && skipped <= 4);
        assertEquals(1, loads[0]);
        // A second show right after the first returns false and does not load again.
        assertFalse(loaded.show(activity)); // within the 20 minutes
        assertEquals(1, loads[0]);
    }

    private List<Intent> ringtone(AudioItem item) {
        // Sends the item, an empty folder and TYPE_RINGTONE; the recorded broadcasts are not
        // cleared between calls, so callers read only the last one.
        Intent intent = new Intent(app, SetRingtoneService.class);
        intent.putExtra("net.mivorio.dev31753.app33035.SetRingtoneService.AUDIO_ITEM", item);
        intent.putExtra("net.mivorio.dev31753.app33035.SetRingtoneService.AUDIO_FOLDER", "");
        intent.putExtra("net.mivorio.dev31753.app33035.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
        app.startService(intent);
        host.run();
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void setRingtoneServiceSetsTheCachedFileAndReportsErrorWhenMissing() throws Exception {
        host = new Host();
        byte[] audio = {1, 2, 3, 4};
        // The file is named after the last segment of the item URI below and written under the
        // root of AudioCacheMap.EMPTY, where the test expects the service to find it.
        File cached = new File(AudioCacheMap.EMPTY.getRootPath(), "ep1.mp3");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) { out.write(audio); }
        AudioItemBuilder builder = new AudioItemBuilder();
        builder.uri = "http://podcasts.example.com/ep1.mp3";
        builder.title = "Episode 1";

        List<Intent> sent = ringtone(builder.build());
        // Success means the last broadcast is RINGTONE_SET, and the system ringtone setting then
        // points at content whose bytes are the four just written.
        assertEquals("net.mivorio.dev31753.app33035.SetRingtoneService.RINGTONE_SET", sent.get(sent.size() - 1).getAction());
        Uri ringtone = Uri.parse(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        try (InputStream in = app.getContentResolver().openInputStream(ringtone)) {
            assertArrayEquals(audio, in.readAllBytes());
        }

        builder.uri = "http://podcasts.example.com/missing.mp3";
        sent = ringtone(builder.build());
        // A URI with no file in the cache makes the last broadcast ERROR.
        assertEquals("net.mivorio.dev31753.app33035.SetRingtoneService.ERROR", sent.get(sent.size() - 1).getAction());
    }
}
