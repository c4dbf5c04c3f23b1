/*
 * Runs the podcast track list screen: it builds or loads the playlist, shows it through a
 * TrackListAdapter, and lets the user play, pause, download, rewind, share or inspect tracks
 * through buttons, options and per-track context menus. Playback goes to the bound AudioService
 * and downloads to the bound AudioCacheService, mostly as intents, while the playlist manager
 * service loads, expands and saves the playlist file in the background. onStart binds both
 * services and registers four receivers that write the package-visible fields here, and onStop
 * undoes all of it, so that shared state is live only between those calls. Track info is fetched
 * by an async task behind a progress dialog and shown in a second dialog, with its fields kept
 * across recreation.
 */
package net.mivorio.dev31753.app33035;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

public class Podcast6607 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Context menu group ids: onCreateContextMenu puts the command in the group id and the list
     * position in the item id, and onContextItemSelected switches on the group. The notification
     * and alarm entries use COMMAND_SET_RINGTONE + 1 and + 2, that is 2 and 3, so a new command
     * must not take those values.
     */
    static final int COMMAND_SET_RINGTONE = 1;
    static final int COMMAND_SHARE_TRACK = 4;
    static final int COMMAND_SHOW_TRACK_INFO = 6;
    static final int COMMAND_PLAY_TRACK = 14;
    static final int COMMAND_PLAY_TRACK_CONTEXT = 15;
    static final int COMMAND_PAUSE_TRACK = 16;
    static final int COMMAND_STOP_TRACK = 17;
    static final int COMMAND_REWIND_TRACK = 18;
    static final int COMMAND_DOWNLOAD_TRACK_AND_PLAY = 11;
    static final int COMMAND_DOWNLOAD_TRACK = 12;
    static final int COMMAND_CANCEL_DOWNLOAD_TRACK = 13;
    static final int COMMAND_DELETE_CACHED_TRACK = 19;
    /**
     * Preference key and file under which setRepeatMode stores the chosen mode's name.
     */
    private static final String PREF_REPEAT = "REPEAT_MODE";
    private static final String PREF_FILENAME = "net.mivorio.dev31753.app33035.SoundBoardActivity";

    /**
     * Dialog ids for showDialog; onCreateDialog builds each dialog once and onPrepareDialog fills
     * it every time it shows.
     */
    private static final int DIALOG_ABOUT = 0;
    static final int DIALOG_TRACK_INFO = 2;

    static final int DIALOG_GET_TRACK_INFO = 3;

    /**
     * Playlist shown in the list; null until onCreate builds it or the playlist manager receiver
     * delivers one, and that receiver replaces it wholesale.
     */
    Playlist playlist;
    CacheStateTask loadTask;
    /**
     * Bound playback service; cleared in onDestroy, and nearly every command checks it for null
     * first.
     */
    AudioService audioService;
    AudioCacheService audioCacheService;
    /**
     * Flags checked before acting on context commands and while building the options menu; with
     * shareActionEnabled false, onCreateOptionsMenu removes the share action.
     */
    private boolean ringtoneMenuEnabled = false;
    private boolean notificationMenuEnabled = false;
    private boolean alarmMenuEnabled = false;
    private boolean shareMenuEnabled = true;
    private boolean shareActionEnabled = false;

    /**
     * Posts track info results and errors back to the main thread.
     */
    private final Handler uiHandler = new Handler();
    private ServiceConnection audioServiceConnection = new PlaybackConnection(this);
    private ServiceConnection audioCacheServiceConnection = new CacheServiceConnection(this);
    private Podcast6607$AudioServiceReceiver audioServiceReceiver;
    private Podcast6607$AudioCacheServiceReceiver audioCacheReceiver;
    private Podcast6607$SetRingtoneReceiver setRingtoneReceiver;
    private Podcast6607$PlaylistManagerReceiver playlistManagerReceiver;
    private PlayMode playbackMode = PlayMode.STREAM;
    /**
     * audioCacheBinding marks a cache bind in flight so onStart does not bind twice; onStop resets
     * both flags after unbinding.
     */
    boolean audioCacheBound;
    private boolean audioCacheBinding;
    /**
     * refreshMenuItem is the refresh action while the menu has one; startProgressWhenReady
     * remembers a spinner that was requested before the menu existed; needRefreshAction decides
     * whether the menu keeps the refresh item at all.
     */
    private MenuItem refreshMenuItem;
    private boolean startProgressWhenReady;
    private boolean needRefreshAction;
    private boolean playlistExpandable;
    /**
     * Track info state: the running fetch task, the item being fetched, the dialog view, and the
     * values and scroll offset the info dialog shows. All but the task and the view are carried
     * across recreation through the saved state bundle.
     */
    Cancellable trackInfoTask;
    boolean showingTrackInfo;
    AudioItem pendingTrackInfoItem;
    private View trackInfoView;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;
    /**
     * One toast is reused so that repeated repeat-mode taps replace the message instead of
     * queueing several toasts.
     */
    private Toast statusToast = null;

    private String statusText;
    /**
     * serviceStarted marks a live playback binding and serviceBindRequested a bind already asked
     * for; together they keep startAudioService and playTrackAt from binding twice.
     */
    boolean serviceStarted = false;
    private boolean serviceBindRequested = false;
    private boolean retainingConfiguration;
    private TextView trackTitleView;
    /**
     * Posted on the seek bar by updateNowPlaying to poll playback progress.
     */
    Runnable nowPlayingUpdater = new ProgressUpdater(this);
    SeekBar seekBar;
    TextView currentTimeView;
    private ImageView backgroundImage;
    private RepeatingTask timeBlinker = new RepeatingTask(new BlinkRunnable(this));
    /**
     * List scroll state from onRestoreInstanceState, applied once in onResume and then cleared.
     */
    private Parcelable listState;
    /**
     * Added to every list position to get a playlist index; nothing in this class assigns it, so
     * it stays 0 and list rows match playlist indices.
     */
    private int positionOffset;
    AudioCacheApi playlistListener;
    /**
     * -1 until onCreate asks ActionBarHelper for the source.
     */
    int playerSource = -1;
    boolean timeViewHidden = false;

    /**
     * Builds share text as the listening_to string, the title, an optional parenthesised artist,
     * album and date, then the URI, adding each part only when it is non-empty. For example, title
     * T with artist A, no album and date D gives "listening_to T (A, D') uri", where D' is D
     * reformatted. Without a title it falls back to listening_to plus the URI; a null track, or
     * one with neither title nor URI, gives an empty string, which callers replace with the source
     * label.
     */
    private String describeTrack(AudioItem track) {
        String trackDescription = "";
        if (track != null) {
            String listeningTo = getString(R.string.listening_to);
            String title = track.getTitle();
            if (title != null && title.length() > 0) {
                trackDescription = listeningTo + " " + title;

                String artist = track.getArtist();
                String album = track.getAlbum();
                String date = track.getDate();

                boolean haveArtist = artist != null && artist.length() > 0;
                boolean haveAlbum = album != null && album.length() > 0;
                boolean haveDate = date != null && date.length() > 0;

                if (haveArtist || haveAlbum || haveDate) {
                    trackDescription += " (";
                    if (haveArtist) {
                        trackDescription += artist;
                        if (haveAlbum)  {
                            trackDescription += ", " + album;
                        }
                        if (haveDate)  {
                            // The stored date string is parsed and reformatted as an abbreviated,
                            // locale-formatted date.
                            trackDescription += ", " + DateUtils.formatDateTime(this, DateParser.parse(date).getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                        }
                    } else if (haveAlbum) {
                        trackDescription += album;
                        if (haveDate)  {
                            trackDescription += ", " + DateUtils.formatDateTime(this, DateParser.parse(date).getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                        }
                    } else {
                        trackDescription += DateUtils.formatDateTime(this, DateParser.parse(date).getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
                    }
                    trackDescription += ")";
                }
                // The text already holds at least the listening_to string and the title here, so a
                // space always separates the URI.
                if (trackDescription.length() > 0) {
                    trackDescription += " ";
                }
                trackDescription += track.getUri();
            } else {
                title = track.getUri();
                if (title != null && title.length() > 0) {
                    trackDescription = listeningTo + " " + track.getUri();
                }
            }
        }
        return trackDescription;
    }

    /**
     * Checks, in order, that external storage is mounted, that a playlist exists, that the
     * position is valid, that the track is not a live stream and, for the phone ringtone type,
     * that the device has telephony; each failed check ends in a toast. Otherwise
     * SetRingtoneService receives the item, the playlist folder and the type, and its replies
     * reach SetRingtoneReceiver.
     */
    private void setAsRingtone(int pos, int ringtoneType) {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (playlist != null) {
                AudioItem selectedTrack = playlist.isValidIndex(pos) ? playlist.getItem(pos) : null;
                if (selectedTrack != null) {
                    if (selectedTrack.getType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else {
                        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                        // A missing TelephonyManager counts as a phone; only PHONE_TYPE_NONE
                        // blocks the ringtone type, and notification and alarm sounds always pass
                        // this check.
                        boolean isPhone = tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
                        if (!isPhone && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        } else {
                            Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
                            ringtoneIntent.putExtra("net.mivorio.dev31753.app33035.SetRingtoneService.AUDIO_ITEM", selectedTrack);
                            ringtoneIntent.putExtra("net.mivorio.dev31753.app33035.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            ringtoneIntent.putExtra("net.mivorio.dev31753.app33035.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                            startService(ringtoneIntent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            String message = getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType));
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved playlist file, sending maxAge in milliseconds;
     * onCreate passes 0 when track info is showing or pending and DateUtils.DAY_IN_MILLIS
     * (86,400,000) otherwise. The reply arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
     */
    private void loadPlaylist(long maxAge) {
        Intent loadPlaylistIntent = new Intent("net.mivorio.dev31753.app33035.Podcast6607.PlaylistManager.action.LOAD", null, this, Podcast6607_PlaylistManager.class);
        loadPlaylistIntent.putExtra("net.mivorio.dev31753.app33035.PlaylistManager.extra.FILENAME", "Podcast6607_playlist.json");
        loadPlaylistIntent.putExtra("net.mivorio.dev31753.app33035.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(loadPlaylistIntent);
    }

    /**
     * Creates the TrackListAdapter on the first call and afterwards points the same adapter at the
     * current playlist and, when bound, the cache service, so the list never swaps adapters. It
     * then restores the scroll position saved by saveListPosition, defaulting to row 0 at offset
     * 0. A null list view makes it do nothing.
     */
    void refreshListAdapter(ListView lv) {
        if (lv != null) {
            if (getListAdapter() == null) {
                TrackListAdapter adapter = new TrackListAdapter(this, playlist, audioCacheService);
                setListAdapter(adapter);
            } else {
                // Only this method sets the list adapter, so the cast to TrackListAdapter holds.
                TrackListAdapter lastAdapter = (TrackListAdapter) getListAdapter();
                if (lastAdapter != null) {
                    lastAdapter.setPlaylist(playlist);
                    if (audioCacheService != null) {
                        lastAdapter.setAudioCache(audioCacheService);
                    }
                }
            }
            // Restore scroll position
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }
        }
    }

    /**
     * Keeps the text for onSaveInstanceState and shows it in the title view, looked up lazily;
     * playTrackAt and onStop drop the cached view so the next call finds it again.
     */
    void setStatusText(String text) {
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    /**
     * Applies the mode to whichever of the service and the playlist exist, persists its name under
     * PREF_REPEAT, and shows the message in the reused toast. A null or empty message, as the
     * options menu passes, shows nothing.
     */
    private void setRepeatMode(RepeatMode mode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        SharedPreferences prefs = getSharedPreferences(PREF_FILENAME, MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(PREF_REPEAT, mode.name());
                prefsEditor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            if (message != null && message.length() > 0) {
                if (statusToast == null) {
                    statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                }
                if (statusToast != null) {
                    statusToast.setText(message);
                    statusToast.show();
                }
            }
        }
    }

    /**
     * True only when a cache service is bound, the URI is non-empty, and a file exists on disk at
     * the path the cache gives for that URI.
     */
    boolean isCachedFileAvailable(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getPath(uri)).exists();
    }

    /**
     * True when the bound cache service can be used: it is connected and storage can be read.
     */
    boolean updateCacheAvailability() {
        String state = Environment.getExternalStorageState();
        return audioCacheBound && audioCacheService != null
                && (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }

    // Runs a fresh CacheStateTask in place of any one still running.
    void refreshCacheStates() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new CacheStateTask(this);
        loadTask.execute();
    }

    // The state task reads the cache service in the background, so it is stopped first.
    void releaseCacheService() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        audioCacheService = null;
    }

    /**
     * Resets every track info field to an empty string, which makes onPrepareDialog hide every
     * optional section of the info dialog.
     */
    void initTrackInfo() {
        trackInfoTitle = "";
        trackInfoAlbum = "";
        trackInfoArtist = "";
        trackInfoYear = "";
        trackInfoShoutcast = "";
        trackInfoDescription = "";
    }

    /**
     * Drops the task reference and the pending item without cancelling the task; onDestroy is
     * where a running fetch gets cancelled.
     */
    void clearTrackInfoTask() {
        trackInfoTask = null;
        pendingTrackInfoItem = null;
    }

    // Metadata may leave fields null; they become empty strings, and the new info shows from the top.
    void prepareTrackInfo() {
        trackInfoTitle = trackInfoTitle != null ? trackInfoTitle : "";
        trackInfoAlbum = trackInfoAlbum != null ? trackInfoAlbum : "";
        trackInfoArtist = trackInfoArtist != null ? trackInfoArtist : "";
        trackInfoYear = trackInfoYear != null ? trackInfoYear : "";
        trackInfoShoutcast = trackInfoShoutcast != null ? trackInfoShoutcast : "";
        trackInfoDescription = trackInfoDescription != null ? trackInfoDescription : "";
        trackInfoScrollY = 0;
    }

    /**
     * Shows the service's now playing text, and starts the seek bar and time polling.
     */
    void updateNowPlaying() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (audioService != null) {
            setStatusText(audioService.getNowPlayingText());
            if (seekBar != null) {
                // Before the player is prepared the maximum is 0, so the bar stays empty until the
                // duration is known.
                seekBar.setMax(audioService.isPrepared() ? audioService.getDuration() : 0);
                // Removing before posting keeps only one updater queued when state broadcasts
                // arrive in quick succession.
                seekBar.removeCallbacks(nowPlayingUpdater);
                seekBar.post(nowPlayingUpdater);
            }
        }
    }

    void setCurrentTimeText(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    /**
     * Makes pos the playlist's current track, then, if the row has an item and the service is
     * bound, hands the playlist to the service and sends PLAY for pos. With no bound service
     * nothing plays, though the current track has still moved.
     */
    private void playTrackAt(int pos) {
        if (playlist != null) {
            playlist.setCurrentTrack(pos);
        }
        // The item is read through the adapter, which shows the same playlist, so a list position
        // and a playlist index coincide while positionOffset is 0.
        AudioItem selectedItem = (AudioItem) getListAdapter().getItem(pos);
        if (selectedItem != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.syncState();
            audioService.setUserControlled(true);
            Intent playIntent = new Intent(audioService.getActionPlay(), null, this, audioService.getClass());
            playIntent.putExtra("net.mivorio.dev31753.app33035.extra.TRACK_INDEX", pos);
            if (audioCacheService != null) {
                int position = audioCacheService.getPriority(selectedItem.getUri());
                // getPriority values of 0 or more are sent as SEEK_TO; the rewind command sets
                // this value to 0 so the track restarts from the beginning.
                if (position >= 0) {
                    playIntent.putExtra("net.mivorio.dev31753.app33035.extra.SEEK_TO", position);
                }
            }
            startService(playIntent);
            // Cleared so that the next setStatusText looks the title view up again.
            trackTitleView = null;
            // Binds with the same intent when no binding is live, so that audioService gets set
            // for later commands.
            if (!serviceStarted) {
                serviceBindRequested = true;
                bindService(playIntent, audioServiceConnection, BIND_AUTO_CREATE);
            }
        }
    }

    // Set the playlist and track index on the audio service.
    void attachPlaylistToService(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            // With no previous playlist on the service, the new list is attached unchanged.
            Playlist oldPlaylist = audioService.getPlaylist();
            if (oldPlaylist != null) {
                Playlist.initialize();
                // When the track lists differ, the current track is carried over only if both
                // lists are the same playlist; otherwise the method returns and the service keeps
                // its old playlist.
                if (!oldPlaylist.hasSameTracks(playlist)) {
                    if (!oldPlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The old index is kept when it still points at the item the service is
                    // playing; otherwise that item is looked up in the new list, first as an item
                    // and then by URI. For example, old index 3 matching the playing item becomes
                    // track 3 of the new list if that list has at least four items.
                    int currentTrack = oldPlaylist.getCurrentIndex();
                    if (currentTrack == -1 || !AudioItem.isSameItem(oldPlaylist.getItem(currentTrack), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            currentTrack = newPlaylist.indexOf(currentItem);
                            if (currentTrack == -1) {
                                currentTrack = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            currentTrack = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(currentTrack)) {
                        newPlaylist.setCurrentTrack(currentTrack);
                    }
                }
                // The service's playback state is copied whenever the service already had a
                // playlist, even when the tracks match.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.syncState();
        }
    }

    /**
     * Maps the three RingtoneManager types to display names and throws IllegalArgumentException
     * for any other value, so callers must pass one of those three.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        String ringtoneTypeName;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE: ringtoneTypeName = getString(R.string.ringtone); break;
            case RingtoneManager.TYPE_NOTIFICATION: ringtoneTypeName = getString(R.string.notification_sound); break;
            case RingtoneManager.TYPE_ALARM: ringtoneTypeName = getString(R.string.alarm_sound); break;
            default: throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return ringtoneTypeName;
    }

    /**
     * Builds the bundled playlist from its asset path with repeat OFF and the current shuffle
     * order, then asks the playlist manager to expand it with the track file, title, description
     * and type arrays and to save the result to the playlist file. The spinner starts at once and
     * is hidden by the PLAYLIST_EXPANDED reply or an ERROR_EXPANDING error. If the builder returns
     * null, a toast appears and the list is redrawn from the existing playlist.
     */
    final void expandPlaylist() {
        Intent refreshIntent = new Intent("net.mivorio.dev31753.app33035.Podcast6607.PlaylistManager.action.EXPAND", null, this, Podcast6607_PlaylistManager.class);
        Playlist bundledPlaylist =
                new PlaylistBuilder(this)
                        .setPath("Podcast6607/podcast_playlist_33035_31753_6607")
                        .setSource(PlaylistSource.MANUAL)
                        .setShuffleMode(getPlaybackOrder())
                        .setRepeatMode(RepeatMode.OFF)
                        .setEpisodeActivity("net.mivorio.dev31753.app33035.Podcast6607_Episode")
                        .build();

        if (bundledPlaylist != null) {
            refreshIntent.putExtra("net.mivorio.dev31753.app33035.PlaylistManager.extra.PLAYLIST", bundledPlaylist);
            refreshIntent.putExtra("net.mivorio.dev31753.app33035.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast6607_track_files);
            refreshIntent.putExtra("net.mivorio.dev31753.app33035.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast6607_track_titles);
            refreshIntent.putExtra("net.mivorio.dev31753.app33035.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast6607_track_descriptions);
            refreshIntent.putExtra("net.mivorio.dev31753.app33035.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast6607_track_types);
            refreshIntent.putExtra("net.mivorio.dev31753.app33035.PlaylistManager.extra.FILENAME", "Podcast6607_playlist.json");
            refreshIntent.putExtra("net.mivorio.dev31753.app33035.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(refreshIntent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, "Unable to expand playlist.", Toast.LENGTH_LONG).show();
            refreshListAdapter(getListView());
        }
    }

    /**
     * Takes the shuffle order from the playlist first, then from the bound service, and falls back
     * to SEQUENTIAL when neither exists.
     */
    final ShuffleMode getPlaybackOrder() {
        ShuffleMode shuffleMode = null;
        if (shuffleMode == null) {
            if (playlist != null) {
                shuffleMode = playlist.getShuffleMode();
            } else if (audioService != null) {
                shuffleMode = audioService.getShuffleMode();
            } else {
                shuffleMode = ShuffleMode.SEQUENTIAL;
            }
        }
        return shuffleMode;
    }

    /**
     * Stores the first visible row and its pixel top under listIndex and listTop, which
     * refreshListAdapter reads back; for example, row 7 scrolled 40 pixels past the top saves 7
     * and -40. With no rows shown the offset is 0. The playlist's state and current index are
     * written alongside when a playlist exists.
     */
    private void saveListPosition() {
        // Remember the list scroll position and the playlist state.
        int position = getListView().getFirstVisiblePosition();
        View firstItem = getListView().getChildAt(0);
        int offset = firstItem == null ? 0 : firstItem.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putInt("listIndex", position);
                prefsEditor.putInt("listTop", offset);
                if (playlist != null) {
                    prefsEditor.putString("playerState", playlist.getState().name());
                    prefsEditor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                prefsEditor.commit();
            }
        }
    }

    /**
     * True only when a service is bound and holds the same playlist as this activity; the playback
     * receiver and the prev and next buttons use it to decide whether to act through the service
     * or only on the local playlist.
     */
    final boolean isPlayingFromPlaylist() {
        return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
    }

    /**
     * While the service is active, shares its now-playing text (never the no_track placeholder)
     * plus the current item's URI; otherwise describes the playlist's current track; otherwise
     * falls back to listening_to plus the source label.
     */
    private Intent buildShareIntent() {
        // Set up an intent that shares the play started message with other apps
        String shareText = "";
        if (audioService != null && audioService.isActive()) {
            String serviceNowPlaying = audioService.getNowPlayingText();
            if (serviceNowPlaying != null && serviceNowPlaying.length() > 0 && !serviceNowPlaying.equals(getString(R.string.no_track))) {
                shareText = getString(R.string.listening_to) + " " + serviceNowPlaying;
            }
            AudioItem currentItem = audioService.getCurrentItem();
            if (currentItem != null) {
                if (shareText.length() > 0) {
                    shareText += " ";
                }
                shareText += currentItem.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            AudioItem selectedItem = playlist.getCurrentItem();
            shareText = describeTrack(selectedItem);
        }
        if (shareText.length() == 0) {
            String albumLabel = ActionBarHelper.getSourceLabel(this, playerSource);
            shareText = getString(R.string.listening_to) + " " + albumLabel;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        return shareIntent;
    }

    /**
     * Shows the indeterminate spinner on the refresh action, or, before the menu exists, records
     * the request so that onCreateOptionsMenu shows it later.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Also clears any pending request, so a spinner asked for before the menu existed is not shown
     * after the work is done.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        startProgressWhenReady = false;
    }

    /**
     * Sends the current playlist to the playlist manager to be written to the playlist file; the
     * PLAYLIST_SAVED reply has no effect on this screen.
     */
    final void savePlaylist() {
        Intent savePlaylistIntent = new Intent("net.mivorio.dev31753.app33035.Podcast6607.PlaylistManager.action.SAVE", null, this, Podcast6607_PlaylistManager.class);
        savePlaylistIntent.putExtra("net.mivorio.dev31753.app33035.PlaylistManager.extra.FILENAME", "Podcast6607_playlist.json");
        savePlaylistIntent.putExtra("net.mivorio.dev31753.app33035.PlaylistManager.extra.PLAYLIST", playlist);
        startService(savePlaylistIntent);
    }

    /**
     * Binds the playback service with BIND_AUTO_CREATE at most once; serviceBindRequested blocks
     * repeats until onStop resets it after unbinding a live binding.
     */
    final void startAudioService() {
        if (!serviceStarted && !serviceBindRequested) {
            serviceBindRequested = true;
            Intent startIntent = new Intent("net.mivorio.dev31753.app33035.audio.action.START", null, this, AudioService.class);
            startIntent.putExtra("net.mivorio.dev31753.app33035.extra.PLAYER_TYPE", 2);
            bindService(startIntent, audioServiceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        LifecycleTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Handles the transport buttons and the repeat indicator; each button view is told apart by
     * its id.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {

            int buttonId = v.getId();
            // Play hands the playlist to the service and starts the playlist's current index, or
            // index 0 when there is no playlist.
            if (buttonId == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.syncState();
                    Intent startPlayIntent = new Intent(audioService.getActionPlay(), null, this, audioService.getClass());
                    startPlayIntent.putExtra("net.mivorio.dev31753.app33035.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                    startPlayIntent.putExtra("net.mivorio.dev31753.app33035.extra.PLAYER_TYPE", 2);
                    startService(startPlayIntent);
                    Analytics.trackEvent("Podcast", "Play", "Podcast6607");
                }
            } else if (buttonId == R.id.pause) {
                if (audioService != null) {
                    Intent serviceIntent = new Intent(audioService.getActionPause(), null, this, audioService.getClass());
                    startService(serviceIntent);
                }
            } else if (buttonId == R.id.stop) {
                if (audioService != null) {
                    Intent serviceIntent = new Intent(audioService.getActionStop(), null, this, audioService.getClass());
                    startService(serviceIntent);
                }
            } else if (buttonId == R.id.prev) {
                // When the service is on this playlist it moves to the previous or next track;
                // otherwise only the local current track moves and the list is redrawn, so nothing
                // starts playing.
                if (isPlayingFromPlaylist()) {
                    Intent serviceIntent = new Intent(audioService.getActionPrevious(), null, this, audioService.getClass());
                    startService(serviceIntent);
                } else if (playlist != null) {
                    playlist.previous();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (buttonId == R.id.next) {
                if (isPlayingFromPlaylist()) {
                    Intent serviceIntent = new Intent(audioService.getActionNext(), null, this, audioService.getClass());
                    startService(serviceIntent);
                } else if (playlist != null) {
                    playlist.next(PlaylistAdvance.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (buttonId == R.id.indicator_shuffle_box) {
                ShuffleMode newOrder = getPlaybackOrder() == ShuffleMode.SEQUENTIAL ? ShuffleMode.SHUFFLE : ShuffleMode.SEQUENTIAL;
            } else if (buttonId == R.id.indicator_repeat_box) {
                // Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, reading the mode
                // from the playlist, or OFF when there is none.
                RepeatMode mode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
                switch (mode) {
                    case OFF: setRepeatMode(RepeatMode.ONE_TRACK, "Repeating current song."); break;
                    case ONE_TRACK: setRepeatMode(RepeatMode.ALL_TRACKS, "Repeating all songs."); break;
                    case ALL_TRACKS: setRepeatMode(RepeatMode.OFF, "Repeat is off."); break;
                    default: break;
                }
            }
        }
    }

    /**
     * The command comes from the group id and the list position from the item id, as
     * onCreateContextMenu set them; positionOffset turns the position into a playlist index. Every
     * known command returns true even when a check blocks it, so the menu counts as handled, while
     * unknown groups and items with id -1 go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean retval = false;
        int position = item.getItemId();
        if (position != -1) {
            position += positionOffset;
            switch (item.getGroupId()) {
                case COMMAND_SET_RINGTONE:
                    if (ringtoneMenuEnabled) {
                        setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    }
                    retval = true;
                    break;
                case COMMAND_SET_RINGTONE + 1:
                    if (notificationMenuEnabled) {
                        setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    retval = true;
                    break;
                case COMMAND_SET_RINGTONE + 2:
                    if (alarmMenuEnabled) {
                        setAsRingtone(position, RingtoneManager.TYPE_ALARM);
                    }
                    retval = true;
                    break;
                case COMMAND_SHARE_TRACK:
                    if (shareMenuEnabled) {
                        Intent shareIntent = null;
                        if (playlist != null) {
                            // The index needs no range check: onCreateContextMenu adds items only
                            // for valid playlist indices.
                            AudioItem selectedItem = playlist.getItem(position);
                            if (selectedItem != null) {
                                String songDescription = describeTrack(selectedItem);
                                if (songDescription.length() == 0) {
                                    String albumLabel = ActionBarHelper.getSourceLabel(this, playerSource);
                                    songDescription = getString(R.string.listening_to) + " " + albumLabel;
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, songDescription);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_attached_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    retval = true;
                    break;
                case COMMAND_SHOW_TRACK_INFO:
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(position);
                        if (track != null) {
                            track.getType().isLiveStream();
                            // The item is parked in pendingTrackInfoItem; onPrepareDialog for the
                            // progress dialog starts the fetch for it.
                            pendingTrackInfoItem = track;
                            showDialog(DIALOG_GET_TRACK_INFO);
                        }
                    }
                    retval = true;
                    break;
                case COMMAND_DOWNLOAD_TRACK:
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(position);
                        // Live streams and items that are not downloadable are skipped. A bound
                        // cache is called directly; otherwise a DOWNLOAD intent starts the cache
                        // service with the same URI and autoplay flag.
                        if (track != null && track.isDownloadable() && !track.getType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.download(track.getUri(), false, false);
                            } else {
                                Intent downloadIntent = new Intent("net.mivorio.dev31753.app33035.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
                                downloadIntent.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", track.getUri());
                                downloadIntent.putExtra("net.mivorio.dev31753.app33035.extra.AUTOPLAY", false);
                                startService(downloadIntent);
                            }
                        }
                    }
                    retval = true;
                    break;
                case COMMAND_DOWNLOAD_TRACK_AND_PLAY:
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(position);
                        if (track != null && track.isDownloadable() && !track.getType().isLiveStream()) {
                            // Autoplay is requested here; a DOWNLOADED or ALREADY_IN_CACHE
                            // broadcast carrying AUTOPLAY lets the cache receiver start the track.
                            if (audioCacheService != null) {
                                audioCacheService.download(track.getUri(), false, true);
                            } else {
                                Intent downloadIntent = new Intent("net.mivorio.dev31753.app33035.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
                                downloadIntent.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", track.getUri());
                                downloadIntent.putExtra("net.mivorio.dev31753.app33035.extra.AUTOPLAY", true);
                                startService(downloadIntent);
                            }
                            Analytics.trackEvent("Podcast", "Play", "Podcast6607");
                        }
                    }
                    retval = true;
                    break;
                case COMMAND_CANCEL_DOWNLOAD_TRACK:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem track = playlist.getItem(position);
                        if (track != null) {
                            audioCacheService.cancelDownload(track.getUri());
                        }
                    }
                    retval = true;
                    break;
                case COMMAND_PLAY_TRACK:
                    playTrackAt(position);
                    Analytics.trackEvent("Podcast", "Play", "Podcast6607");
                    retval = true;
                    break;
                case COMMAND_PLAY_TRACK_CONTEXT:
                    playTrackAt(position);
                    Analytics.trackEvent("Podcast", "Play", "Podcast6607");
                    retval = true;
                    break;
                case COMMAND_PAUSE_TRACK:
                    // Pause and stop act only on the row that is the service's current track in
                    // this playlist; on any other row they do nothing.
                    if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentTrack(position)) {
                        audioService.syncState();
                        audioService.setUserControlled(true);
                        Intent pauseIntent = new Intent(audioService.getActionPause(), null, this, audioService.getClass());
                        startService(pauseIntent);
                    }
                    retval = true;
                    break;
                case COMMAND_STOP_TRACK:
                    if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentTrack(position)) {
                        audioService.syncState();
                        audioService.setUserControlled(true);
                        Intent stopIntent = new Intent(audioService.getActionStop(), null, this, audioService.getClass());
                        startService(stopIntent);
                    }
                    retval = true;
                    break;
                // Rewind seeks the playing track to 0 and resets its cache priority to 0; for a
                // row that is not playing it only resets the priority, which playTrackAt later
                // sends as SEEK_TO 0. The list is repainted only if something changed.
                case COMMAND_REWIND_TRACK:
                    boolean update = false;
                    if (audioService != null && playlist != null) {
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentTrack(position)) {
                            audioService.syncState();
                            audioService.setUserControlled(true);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setPriority(playlist.getItemUri(position), 0);
                            }
                            update = true;
                        } else if (audioCacheService != null) {
                            // Currently playing another track.
                            audioCacheService.setPriority(playlist.getItemUri(position), 0);
                            update = true;
                        }
                        if (update) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    retval = true;
                    break;
                case COMMAND_DELETE_CACHED_TRACK:
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(position);
                        if (track != null) {
                            // Deletion goes straight to a bound cache or is sent as a DELETE
                            // intent; the resulting DELETED broadcast shows a toast for a track in
                            // this list.
                            if (audioCacheService != null) {
                                audioCacheService.delete(track.getUri());
                            } else {
                                Intent deleteIntent = new Intent("net.mivorio.dev31753.app33035.AudioCache.action.DELETE", null, this, AudioCacheService.class);
                                deleteIntent.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", track.getUri());
                                startService(deleteIntent);
                            }
                        }
                    }
                    retval = true;
                    break;
                default: retval = super.onContextItemSelected(item);
            }
        } else {
            retval = super.onContextItemSelected(item);
        }
        return retval;
    }

    /**
     * Inflates the list layout, sets up the action bar, and restores track info, status text and
     * refresh flags from saved state. If the playlist manager is already busy, only the spinner is
     * restored; otherwise an expandable playlist is requested from the manager, and a fixed one is
     * built from its asset path and shown at once.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.audio_list);
        Analytics.init(this);

        // A new instance always starts at -1, so the source is read on every creation.
        if (playerSource == -1) {
            playerSource = ActionBarHelper.getSource(this);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setHomeEnabled(actionBar, false);
            ActionBarHelper.applySource(actionBar, playerSource);
        }

        ListView lv = getListView();

        registerForContextMenu(lv);

        View frostingView = findViewById(R.id.background_frosting);
        if (frostingView != null) {
            frostingView.setBackgroundColor(0x7F333333);
        }

        boolean keepFreshPlaylist = false;
        if (savedState != null) {
            // Recreating from saved state.
            showingTrackInfo = savedState.getBoolean("ShowingTrackInfo");
            pendingTrackInfoItem = savedState.getParcelable("GettingTrackInfo");
            // A pending track info item makes the load below use an age of 0 instead of one day.
            keepFreshPlaylist |= pendingTrackInfoItem != null;
            trackInfoTitle = savedState.getString("TrackInfoTitle");
            trackInfoAlbum = savedState.getString("TrackInfoAlbum");
            trackInfoArtist = savedState.getString("TrackInfoArtist");
            trackInfoYear = savedState.getString("TrackInfoYear");
            trackInfoShoutcast = savedState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedState.getString("TrackInfoDescription");
            trackInfoScrollY = savedState.getInt("TrackInfoScrollY", 0);
            statusText = savedState.getString("StatusText");
            if (statusText != null) {
                setStatusText(statusText);
            }
            startProgressWhenReady = savedState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedState.getBoolean("PlaylistIsExpandable");
        }

        if (Podcast6607_PlaylistManager.isLoading(this)) {
            // Only a fresh start computes these flags here; after recreation they came from the
            // saved state.
            if (savedState == null) {
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this);
            }
            if (Podcast6607_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        } else {
            playlistExpandable = Playlist.isExpandable(this);
            if (playlistExpandable) {
                needRefreshAction = true;
                // 0 when track info is showing or pending, otherwise one day (86,400,000
                // milliseconds).
                loadPlaylist(showingTrackInfo || keepFreshPlaylist ? 0L : DateUtils.DAY_IN_MILLIS);
            } else {
                playlist = new PlaylistBuilder(this)
                        .setPath("Podcast6607/podcast_playlist_33035_31753_6607")
                        .setContext(this)
                        .setSource(PlaylistSource.MANUAL)
                        .setShuffleMode(getPlaybackOrder())
                        .setRepeatMode(RepeatMode.OFF)
                        .setEpisodeActivity("net.mivorio.dev31753.app33035.Podcast6607_Episode")
                        .build();
                refreshListAdapter(lv);
            }
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LifecycleTracker.setUp(this, (LinearLayout) findViewById(R.id.contentLayout));
        StartupHooks.run(this);
    }

    /**
     * Builds the commands for one row from its cache and playback state; nothing is added unless
     * the position is a valid playlist index, and cache-dependent entries also need a bound cache
     * service. Each item carries the list position as its id and the command as its group.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position + positionOffset;
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem track = playlist.getItem(position);
            if (track != null) {
                menu.setHeaderTitle(track.getTitle());
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (audioCacheService != null) {
                // Tracks that are not downloadable, have downloads disabled or are already cached
                // get play, pause, stop, rewind and delete entries; other tracks get download and
                // stream entries.
                if (track == null || !track.isDownloadable() || track.isDownloadDisabled() || audioCacheService.isCached(track.getUri())) {
                    boolean isCurrentTrack = audioService != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentTrack(position);
                    PlaybackState playbackState = playlist.getState();

                    // Play is offered unless this row is the service's current track and it is
                    // playing.
                    if (!isCurrentTrack || playbackState != PlaybackState.Playing) {
                        menu.add(COMMAND_PLAY_TRACK_CONTEXT, info.position, Menu.NONE, R.string.podcast_context_menu_play);
                    }

                    if (isCurrentTrack) {
                        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Preparing) {
                            menu.add(COMMAND_PAUSE_TRACK, info.position, Menu.NONE, R.string.podcast_context_menu_pause);
                        }

                        // The current track can be stopped in any state but Stopped, and rewound
                        // once the service position is past 0.
                        if (playbackState != PlaybackState.Stopped) {
                            menu.add(COMMAND_STOP_TRACK, info.position, Menu.NONE, R.string.podcast_context_menu_stop);
                        }

                        if (audioService != null && audioService.getPosition() > 0) {
                            menu.add(COMMAND_REWIND_TRACK, info.position, Menu.NONE, R.string.podcast_context_menu_rewind);
                        }
                    } else if (audioCacheService.getPriority(track.getUri()) > 0) {
                        menu.add(COMMAND_REWIND_TRACK, info.position, Menu.NONE, R.string.podcast_context_menu_rewind);
                    }

                    if (track != null && audioCacheService.isCached(track.getUri())) {
                        menu.add(COMMAND_DELETE_CACHED_TRACK, info.position, Menu.NONE, R.string.podcast_context_menu_delete);
                    }
                } else {
                    // Downloadable track that is not cached yet.
                    boolean canDownload = false;
                    if (audioCacheService != null) {
                        CacheState status = audioCacheService.getState(track.getUri());
                        // Download is offered unless the cache reports the URI as queued,
                        // downloading, downloaded or playing; download-and-play is also hidden
                        // while it streams.
                        canDownload = status != CacheState.QUEUED && status != CacheState.DOWNLOADING
                                && status != CacheState.DOWNLOADED && status != CacheState.PLAYING;
                    }
                    if (canDownload) {
                        if (audioCacheService.getState(track.getUri()) != CacheState.STREAMING) {
                            menu.add(COMMAND_DOWNLOAD_TRACK_AND_PLAY, info.position, Menu.NONE, R.string.podcast_context_menu_download_and_play);
                        }
                        menu.add(COMMAND_DOWNLOAD_TRACK, info.position, Menu.NONE, R.string.podcast_context_menu_download);
                    }

                    if (audioCacheService != null && audioCacheService.getState(track.getUri()) == CacheState.DOWNLOADING) {
                        menu.add(COMMAND_CANCEL_DOWNLOAD_TRACK, info.position, Menu.NONE, R.string.podcast_context_menu_cancel_download);
                    }

                    boolean canStream = false;
                    if (audioCacheService != null) {
                        CacheState status = audioCacheService.getState(track.getUri());
                        // Streaming is offered unless the cache reports streaming, downloading,
                        // downloaded or playing.
                        canStream = status != CacheState.STREAMING && status != CacheState.DOWNLOADING
                                && status != CacheState.DOWNLOADED && status != CacheState.PLAYING;
                    }
                    if (canStream) {
                        menu.add(COMMAND_PLAY_TRACK, info.position, Menu.NONE, R.string.podcast_context_menu_stream);
                    }

                    // Here pause needs the service to be playing, and stop needs it playing or
                    // paused.
                    boolean isCurrentTrack = audioService != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentTrack(position);

                    if (isCurrentTrack && audioService.isPlaying()) {
                        menu.add(COMMAND_PAUSE_TRACK, info.position, Menu.NONE, R.string.podcast_context_menu_pause);
                    }

                    if (isCurrentTrack && (audioService.isPlaying() || audioService.isPaused())) {
                        menu.add(COMMAND_STOP_TRACK, info.position, Menu.NONE, R.string.podcast_context_menu_stop);
                        if (audioService != null && audioService.getPosition() > 0) {
                            menu.add(COMMAND_REWIND_TRACK, info.position, Menu.NONE, R.string.podcast_context_menu_rewind);
                        }
                    } else if (audioCacheService.getPriority(track.getUri()) > 0) {
                        menu.add(COMMAND_REWIND_TRACK, info.position, Menu.NONE, R.string.podcast_context_menu_rewind);
                    }
                }
            }

            // Share and track info are added for every valid row, even without a bound cache
            // service.
            if (shareMenuEnabled) {
                menu.add(COMMAND_SHARE_TRACK, info.position, Menu.NONE, R.string.audio_context_menu_share);
            }
            menu.add(COMMAND_SHOW_TRACK_INFO, info.position, Menu.NONE, R.string.audio_context_menu_track_info);
        }
    }

    /**
     * Creates each dialog once per id: the about dialog, the track info dialog with its OK and
     * cancel listeners, and an indeterminate progress dialog whose cancel listener is handed this
     * activity.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
            case DIALOG_ABOUT:
                dialog = AboutDialog.create(this);
                break;
            case DIALOG_TRACK_INFO:
                LayoutInflater inflater = LayoutInflater.from(this);
                // The inflated view is kept so that onPrepareDialog can fill it and
                // onSaveInstanceState can read its scroll offset.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(R.string.ok, new ClickFlagListener(this))
                        .setOnCancelListener(new CancelFlagListener(this))
                        .create();
                break;
            case DIALOG_GET_TRACK_INFO:
                dialog = new ProgressDialog(this);
                ((ProgressDialog)dialog).setMessage(getString(R.string.getting_track_info));
                ((ProgressDialog)dialog).setIndeterminate(true);
                ((ProgressDialog)dialog).setOnCancelListener(new CancelTaskListener(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Inflates the options, removes share while shareActionEnabled is false, adds the common
     * items, and keeps the refresh action only when needRefreshAction is set, then shows any
     * spinner that was requested before the menu existed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.podcast_list_options_menu, menu);
        if (shareActionEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareProvider = (ShareActionProvider) shareItem.getActionProvider();
                shareProvider.setShareHistoryFileName("share_history.xml");
                shareProvider.setShareIntent(buildShareIntent());
            }
        } else {
            menu.removeItem(R.id.share);
        }
        ActionBarHelper.inflateCommonMenu(menuInflater, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                showRefreshProgress();
            }
        } else {
            // With no refresh item, later showRefreshProgress calls only record a pending request.
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels a running track info fetch and drops the service and background image references;
     * the services were already unbound in onStop.
     */
    @Override
    protected void onDestroy() {
        LifecycleTracker.onActivityDestroyed(this);
        super.onDestroy();

        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingTrackInfoItem = null;
        audioService = null;

        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * Opens the episode screen for the tapped track, passing its index and the playlist;
     * FLAG_ACTIVITY_CLEAR_TOP brings back an episode screen already in the task instead of
     * stacking another.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        int trackIndex = position + positionOffset;
        // The index is the list position while positionOffset is 0, so it is never negative.
        if (trackIndex >= 0) {
            Intent playIntent = new Intent(this, Podcast6607_Episode.class);
            playIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            playIntent.putExtra("TRACK_INDEX", trackIndex);
            playIntent.putExtra("PLAYLIST", playlist);
            startActivity(playIntent);
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Anything not handled here goes to ActionBarHelper's common menu handling and then to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    startService(new Intent(audioService.getActionStop(), null, this, audioService.getClass()));
                }
                handled = true;
                break;
            case R.id.preferences:
                startActivity(new Intent(this, PodcastPreferences.class));
                handled = true;
                break;
            case R.id.refresh:
                // The scroll position is saved first so that refreshListAdapter can restore it
                // when the expanded list arrives.
                saveListPosition();
                expandPlaylist();
                Analytics.trackEvent("Podcast", "Refresh", "Podcast6607");
                Analytics.trackCustomEvent("Podcast", "Refresh", null);
                handled = true;
                break;
            case R.id.share:
                Intent shareIntent = buildShareIntent();
                startActivity(shareIntent);
                handled = true;
                break;
            case R.id.shuffle_mode_on: {
                ShuffleMode newOrder = ShuffleMode.SHUFFLE;
                break;
            }
            case R.id.shuffle_mode_off: {
                ShuffleMode newOrder = ShuffleMode.SEQUENTIAL;
                break;
            }
            // The repeat items are handled only when a playlist exists, and they change the mode
            // without a toast.
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            // Same test as onPrepareOptionsMenu: the service must hold this playlist and the
            // playlist must have a current index.
            case R.id.goto_current_track:
                if (playlist != null && audioService != null) {
                    boolean isServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                    int currentTrack = playlist.getCurrentIndex();
                    if (isServicePlaylist && currentTrack != -1) {
                        Intent launchIntent = new Intent(this, Podcast6607_Episode.class);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        launchIntent.putExtra("TRACK_INDEX", currentTrack);
                        launchIntent.putExtra("PLAYLIST", playlist);
                        startActivity(launchIntent);
                    } else {
                        Toast.makeText(this, R.string.no_current_track_available, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.no_current_track_available, Toast.LENGTH_LONG).show();
                }
                handled = true;
                break;
            default:
                break;
        }

        return handled || ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Saves the list position every time the screen leaves the foreground, and clears the flag
     * that onRetainNonConfigurationInstance sets.
     */
    @Override
    protected void onPause() {
        LifecycleTracker.pause();
        LifecycleTracker.onActivityPaused(this);
        super.onPause();

        saveListPosition();
        retainingConfiguration = false;
    }

    /**
     * For the info dialog, fills the views from the trackInfo fields on every show: the title
     * falls back to no_title, and artist, album, year, shoutcast and description each appear with
     * their heading and divider only when non-empty. For the progress dialog it starts the fetch
     * for the pending item: a RemoteTask for live streams, a MetadataAsyncTask on an asset file,
     * or a MetadataLoadTask on the URI.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case DIALOG_ABOUT:
                AboutDialog.prepare(dialog);
                break;
            case DIALOG_TRACK_INFO:
                if (showingTrackInfo && trackInfoView != null) {
                    TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (textView != null) {
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            textView.setText(trackInfoTitle);
                        } else {
                            textView.setText(getString(R.string.no_title));
                        }
                    }
                    View heading = trackInfoView.findViewById(R.id.artist_heading);
                    View divider = trackInfoView.findViewById(R.id.artist_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (divider != null) {
                            divider.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoArtist);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (divider != null) {
                            divider.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    heading = trackInfoView.findViewById(R.id.album_heading);
                    divider = trackInfoView.findViewById(R.id.album_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (divider != null) {
                            divider.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoAlbum);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (divider != null) {
                            divider.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    heading = trackInfoView.findViewById(R.id.year_heading);
                    divider = trackInfoView.findViewById(R.id.year_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (divider != null) {
                            divider.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoYear);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (divider != null) {
                            divider.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    divider = trackInfoView.findViewById(R.id.shoutcast_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (divider != null) {
                            divider.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoShoutcast);
                            textView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (divider != null) {
                            divider.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                    heading = trackInfoView.findViewById(R.id.description_heading);
                    divider = trackInfoView.findViewById(R.id.description_line);
                    textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (divider != null) {
                            divider.setVisibility(View.VISIBLE);
                        }
                        if (textView != null) {
                            textView.setText(trackInfoDescription);
                            textView.setVisibility(View.VISIBLE);

                            ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // The scroll is posted so that it runs after the dialog has been
                                // laid out.
                                scrollView.post(new ScrollRunnable(this, scrollView));
                            }
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (divider != null) {
                            divider.setVisibility(View.GONE);
                        }
                        if (textView != null) {
                            textView.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case DIALOG_GET_TRACK_INFO:
                // The fetch task is stored in trackInfoTask so that onDestroy can cancel it.
                if (pendingTrackInfoItem != null) {
                    boolean isLiveStream = pendingTrackInfoItem.getType().isLiveStream();
                    if (isLiveStream) {
                        AudioItem audioItem = pendingTrackInfoItem;
                        RemoteCallback callback = new RemoteCallback(this, audioItem);
                        RemoteTask task = new RemoteTask(callback);
                        trackInfoTask = task;
                        task.execute(audioItem.getUri());
                    } else {
                        AudioItem audioItem = pendingTrackInfoItem;
                        MetadataCallback callback = new MetadataCallback(this, audioItem);
                        if (pendingTrackInfoItem.isAsset()) {
                            MetadataAsyncTask task = new MetadataAsyncTask(callback);
                            trackInfoTask = task;
                            try {
                                String trackUri = pendingTrackInfoItem.getUri();
                                String audioFolder = playlist != null ? playlist.getFolder() : null;
                                // An asset path is the playlist folder, a slash and the URI; with
                                // no folder the URI is used alone, so folder f and URI a.mp3 give
                                // f/a.mp3.
                                if (audioFolder == null || "".equals(audioFolder)) {
                                    audioFolder = "";
                                } else {
                                    audioFolder += "/";
                                }
                                trackUri = audioFolder + trackUri;
                                AssetFileDescriptor descriptor = getAssets().openFd(trackUri);
                                task.execute(new AssetFileDescriptor[]{descriptor});
                            } catch (IOException x) {
                                x.printStackTrace();
                                trackInfoTask = null;
                                pendingTrackInfoItem = null;
                                if (uiHandler != null) {
                                    uiHandler.post(new TrackInfoRunnable(this, audioItem));
                                }
                            }
                        } else {
                            MetadataLoadTask task = new MetadataLoadTask(callback);
                            trackInfoTask = task;
                            task.execute(pendingTrackInfoItem.getUri());
                        }
                    }
                } else {
                    // With no pending item, the error runnable is posted and an analytics event
                    // records the case.
                    if (uiHandler != null) {
                        uiHandler.post(new TrackInfoErrorRunnable(this));
                    }
                    Analytics.trackCustomEvent("Podcast", "Show Track Info", "Error (AudioItem null)");
                }
                break;
        }

    }

    /**
     * Shows go-to-current-track only when the service holds this playlist and the playlist has a
     * current index.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem gotoCurrentItem = menu.findItem(R.id.goto_current_track);
        if (gotoCurrentItem != null) {
            boolean visible = false;
            if (playlist != null && audioService != null) {
                boolean isServicePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                int currentTrack = playlist.getCurrentIndex();
                visible = isServicePlaylist && currentTrack != -1;
            }
            gotoCurrentItem.setVisible(visible);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For expandable playlists, checks the manager's last status on return: EXPANDED triggers a
     * new expansion and SAVED a reload with a one-day age; any other status changes nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            LifecycleTracker.restart();
            PlaylistStatus playlistStatus = Podcast6607_PlaylistManager.loadStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                loadPlaylist(DateUtils.DAY_IN_MILLIS);
            }
        }
    }

    /**
     * The list state is held until onResume applies it to the list view.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);

        // Restore the list state.
        listState = savedState.getParcelable("listState");
    }

    /**
     * The restored list state is applied once and cleared, so later resumes keep the user's
     * current scroll.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        LifecycleTracker.onActivityResumed(this);
    }

    /**
     * Sets retainingConfiguration, which onPause clears again.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingConfiguration = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Saves the list scroll, the track info state and the flags under the keys onCreate reads
     * back. The info dialog's scroll offset is read only while it is showing; otherwise the key is
     * not written and onCreate reads 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingTrackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
        }
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binds the playback and cache services and registers the four receivers; each step is guarded
     * by a flag or a null check, so starting again without a stop neither binds nor registers
     * twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LifecycleTracker.onActivityStarted(this);

        ActionBarHelper.updateSource(getSupportActionBar(), playerSource);

        // The play mode preference is reread on every start, so a change made in the preferences
        // screen applies on return.
        playbackMode = PodcastPreferences.getPlayMode(this);

        startAudioService();

        // audioCacheBinding blocks a second bind while the first is still connecting.
        if (!audioCacheBound && !audioCacheBinding) {
            audioCacheBinding = true;
            Intent audioCacheIntent = new Intent("net.mivorio.dev31753.app33035.AudioCache.action.START", null, this, AudioCacheService.class);
            bindService(audioCacheIntent, audioCacheServiceConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioCacheReceiver == null) {
            IntentFilter audioCacheFilter = new IntentFilter("net.mivorio.dev31753.app33035.AudioCache.broadcast.DOWNLOADED");
            audioCacheFilter.addAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.STATUS_CHANGE");
            audioCacheFilter.addAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.ALREADY_IN_CACHE");
            audioCacheFilter.addAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.DELETED");
            audioCacheFilter.addAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.LOADED");
            audioCacheFilter.addAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.CANCELLED");
            audioCacheFilter.addAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.ERROR");
            audioCacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioCacheReceiver = new Podcast6607$AudioCacheServiceReceiver(this);
            if (audioCacheReceiver != null) {
                registerReceiver(audioCacheReceiver, audioCacheFilter);
            }
        }

        if (audioServiceReceiver == null) {
            IntentFilter audioServiceFilter = new IntentFilter("net.mivorio.dev31753.app33035.broadcast.STATE_CHANGED");
            audioServiceFilter.addAction("net.mivorio.dev31753.app33035.broadcast.NOW_PLAYING_TEXT_CHANGED");
            audioServiceFilter.addAction("net.mivorio.dev31753.app33035.broadcast.POSITION_CHANGED");
            audioServiceFilter.addAction("net.mivorio.dev31753.app33035.broadcast.TRACK_CHANGED");
            audioServiceFilter.addAction("net.mivorio.dev31753.app33035.broadcast.ERROR");
            audioServiceFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Podcast6607$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, audioServiceFilter);
            }
        }

        if (setRingtoneReceiver == null) {
            IntentFilter setRingtoneFilter = new IntentFilter("net.mivorio.dev31753.app33035.SetRingtoneService.RINGTONE_SET");
            setRingtoneFilter.addAction("net.mivorio.dev31753.app33035.SetRingtoneService.ERROR");
            setRingtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Podcast6607$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, setRingtoneFilter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter playlistManagerFilter = new IntentFilter("net.mivorio.dev31753.app33035.Podcast6607.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistManagerFilter.addAction("net.mivorio.dev31753.app33035.Podcast6607.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistManagerFilter.addAction("net.mivorio.dev31753.app33035.Podcast6607.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistManagerFilter.addAction("net.mivorio.dev31753.app33035.Podcast6607.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistManagerFilter.addAction("net.mivorio.dev31753.app33035.Podcast6607.PlaylistManager.broadcast.ERROR");
            playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Podcast6607$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, playlistManagerFilter);
            }
        }


        Analytics.trackScreen(this, "Podcast");
    }

    /**
     * Undoes onStart: saves an expandable playlist unless the manager reports it as saved, cancels
     * the cache state task, unbinds both services, detaches the cache from the adapter,
     * unregisters every receiver, and drops the cached views and the spinner.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Only expandable playlists go through the manager's file, so only they are saved here.
        if (playlistExpandable) {
            if (!Podcast6607_PlaylistManager.isSaved(this)) {
                savePlaylist();
            }
        }

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (serviceStarted) {
            unbindService(audioServiceConnection);
            serviceStarted = false;
            serviceBindRequested = false;
        }
        // The adapter loses its cache reference before the cache service is unbound.
        TrackListAdapter adapter = (TrackListAdapter) getListAdapter();
        if (adapter != null) {
            adapter.setAudioCache(null);
        }
        if (audioCacheBound) {
            unbindService(audioCacheServiceConnection);
            audioCacheBound = false;
            audioCacheBinding = false;
        }
        if (audioCacheReceiver != null) {
            unregisterReceiver(audioCacheReceiver);
            audioCacheReceiver = null;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        // Cached views are dropped so that the next start looks them up again.
        trackTitleView = null;
        seekBar = null;
        hideRefreshProgress();
        LifecycleTracker.stop();
        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

}
