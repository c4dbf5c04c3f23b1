/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * choosing the job from the intent action in onHandleIntent(). Loading reads a PlaylistSerializer
 * from an app-private file and keeps the result only if its timestamp is within the max age.
 * Expanding fills a PlaylistBuilder from four string-array resources and can chain into a save,
 * and saving writes a serializer to a private file. Each step records a PlaylistStatus through
 * setStatus(), which also persists it, and ends in a broadcast carrying the playlist, filename,
 * playlist ID or status name. Cancel requests skip the queue in onStartCommand() and act on the
 * shared volatile flag, serializer and builder fields, which the worker thread checks after its
 * blocking calls.
 */
package net.mivorio.dev31753.app33035;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * IntentService that loads, expands and saves a Playlist.
 * <p/>
 * Results are reported through broadcasts. The current status is also kept
 * in SharedPreferences so that the static helpers can read the last known
 * status while the service is not running.
 *
 * @see Playlist
 * @see PlaylistSerializer
 */
public class Podcast6607_PlaylistManager extends IntentService {
    // set once a cancel request has been received
    private volatile boolean cancelled;
    // current status, also written to SharedPrefs by setStatus()
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    // used for loading and saving only and can be cancelled if needed
    private volatile PlaylistSerializer playlistSerializer;
    // used for expanding only and can be cancelled if needed
    private volatile PlaylistBuilder playlistBuilder;

    /**
     * The four request actions and the five broadcast actions are all built from this prefix,
     * while the extra keys below use their own fixed strings, so senders and receivers must use
     * these constants rather than rebuild the text.
     */
    public static final String     BROADCAST_PREFIX                                     = "net.mivorio.dev31753.app33035.Podcast6607.PlaylistManager.";
    public static final String     ACTION_LOAD                                          =
            BROADCAST_PREFIX + "action.LOAD";
    public static final String     ACTION_SAVE                                          =
            BROADCAST_PREFIX + "action.SAVE";
    public static final String     ACTION_EXPAND                                        =
            BROADCAST_PREFIX + "action.EXPAND";
    /**
     * ACTION_CANCEL is acted on in onStartCommand() on the main thread, ahead of any request still
     * waiting in the queue.
     */
    public static final String     ACTION_CANCEL                                        =
            BROADCAST_PREFIX + "action.CANCEL";
    /**
     * Read with getLongExtra(), so the caller should put this value as a long; a value stored
     * under another type is not returned and the 24 hour default applies.
     */
    public static final String     EXTRA_MAX_AGE_MILLISECS                              =
            "net.mivorio.dev31753.app33035.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String     EXTRA_PLAYLIST                                       =
            "net.mivorio.dev31753.app33035.PlaylistManager.extra.PLAYLIST";
    public static final String     EXTRA_PLAYLIST_ID                                    =
            "net.mivorio.dev31753.app33035.PlaylistManager.extra.PLAYLIST_ID";
    public static final String     EXTRA_FILENAME                                       =
            "net.mivorio.dev31753.app33035.PlaylistManager.extra.FILENAME";
    /**
     * The four resource-ID extras default to 0 when absent, and the expand path passes each one
     * straight to getStringArray().
     */
    public static final String     EXTRA_FILES_RES_ID                                   =
            "net.mivorio.dev31753.app33035.PlaylistManager.extra.FILES_RES_ID";
    public static final String     EXTRA_TITLES_RES_ID                                  =
            "net.mivorio.dev31753.app33035.PlaylistManager.extra.TITLES_RES_ID";
    public static final String     EXTRA_DESCRIPTIONS_RES_ID                            =
            "net.mivorio.dev31753.app33035.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String     EXTRA_TRACK_TYPES_RES_ID                             =
            "net.mivorio.dev31753.app33035.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    /**
     * Carries PlaylistStatus.name(), the same text setStatus() stores, on the NOT_LOADED and ERROR
     * broadcasts.
     */
    public static final String     EXTRA_STATUS                                         =
            "net.mivorio.dev31753.app33035.PlaylistManager.extra.STATUS";
    /**
     * A boolean that defaults to false and is only read for ACTION_EXPAND.
     */
    public static final String     EXTRA_SAVE_AFTER_EXPANDING                           =
            "net.mivorio.dev31753.app33035.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String     BROADCAST_PLAYLIST_LOADED                            =
            BROADCAST_PREFIX + "broadcast.PLAYLIST_LOADED";
    public static final String     BROADCAST_PLAYLIST_SAVED                             =
            BROADCAST_PREFIX + "broadcast.PLAYLIST_SAVED";
    public static final String     BROADCAST_PLAYLIST_NOT_LOADED                        =
            BROADCAST_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String     BROADCAST_PLAYLIST_EXPANDED                          =
            BROADCAST_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    public static final String     BROADCAST_ERROR                                      =
            BROADCAST_PREFIX + "broadcast.ERROR";
    /**
     * Preferences file holding the single PREF_STATUS entry; setStatus() writes it and
     * loadStatus() reads it, so both must keep using this name and key.
     */
    public static final String     PREFS_NAME                                           =
            "net.mivorio.dev31753.app33035.Podcast6607.PlaylistManager";
    private static final String    PREF_STATUS                                          =
            "STATUS";
    // 24 hour max age for a saved playlist, used when no MAX_AGE is given
    public static final int        DEFAULT_MAX_AGE_MILLISECS                            =
            1000 * 60 * 60 * 24;

    /**
     * The name given to super becomes the name of the worker thread that runs onHandleIntent().
     */
    public Podcast6607_PlaylistManager() {
        super("Podcast6607_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Runs on the main thread for every start request before IntentService queues the intent,
     * which is why a cancel can reach the serializer and builder while onHandleIntent() is still
     * busy with an earlier request.
     */
    @Override
    public int onStartCommand(final Intent          intent,
                              final int             flags,
                              final int             startId) {
        // A cancel request sets the flag, cancels any running serializer or
        // builder and then stops the service.

        if (intent != null) {
            final String action = intent.getAction();

            if (BuildConfig.DEBUG) {
                Log.v("PlaylistManager", "onStartCommand() - action: " + action);
            }

            if (ACTION_CANCEL.equals(action)) {
                // The flag is never reset, so once set it stays set for the rest of this service
                // instance, and the load and expand paths read it after their work.
                cancelled = true;

                if (playlistSerializer != null) {
                    // The serializer has no cancel call here; its state field is set directly and
                    // read back through isCancelled() in the load path.
                    playlistSerializer.state = SerializerState.CANCELLED;
                }

                if (playlistBuilder != null) {
                    playlistBuilder.cancel();
                }

                // stopSelf() asks the system to stop the service, and the intent is still passed
                // to super below, so the cancel is queued too; when it reaches onHandleIntent()
                // its branch does nothing.
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Cancels only work that has not finished: a serializer that is PENDING or RUNNING, and a
     * builder that is pending or running.
     */
    @Override
    public void onDestroy() {

        // We check the Status for this because we do not want to cancel Save
        // Operations!!
        if (status != PlaylistStatus.SAVING && playlistSerializer != null
                && (playlistSerializer.state == SerializerState.PENDING || playlistSerializer.state
                == SerializerState.RUNNING)) {
            playlistSerializer.state = SerializerState.CANCELLED;
        }

        // The builder is cancelled whatever the status is, including an expand that would have
        // been followed by a save.
        if (playlistBuilder != null && (playlistBuilder.isPending()
                || playlistBuilder.isRunning())) {
            playlistBuilder.cancel();
        }

        super.onDestroy();
    }


    /**
     * Overriding this is REQUIRED.
     *
     * @param intent Used to indicate what is to be loaded or saved.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (BuildConfig.DEBUG) {
                Log.v("PlaylistManager", "onHandleIntent() - action: " + action);
            }

            // LOADING is stored first so that isLoading() reports it during the read;
            // loadSavedPlaylist() and the checks below then overwrite it with the outcome.
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);

                // maxAge is 24 hours (in milliseconds) unless one is specified
                final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);

                // An empty or absent filename skips the read and is reported as ERROR_LOADING;
                // broadcastError() leaves the filename extra out when it is null but includes an
                // empty one.
                if (filename != null && !"".equals(filename)) {
                    if (BuildConfig.DEBUG) {
                        Log.v("PlaylistManager", "handleLoading: \"" + filename + "\", " + maxAge + ", mCancelled: " + cancelled);
                    }

                    // Only a saved playlist that is still fresh is loaded
                    Playlist playlist = loadSavedPlaylist(filename, maxAge);

                    // The load counts as cancelled if the service, the serializer
                    // or the builder was cancelled in the meantime.
                    if (cancelled || (playlistSerializer != null && playlistSerializer.isCancelled()) || (playlistBuilder != null && playlistBuilder.isCancelled())) {
                        // A cancel wins even when a playlist was read, so that playlist is dropped
                        // and only an error broadcast with CANCELLED_LOADING goes out.
                        setStatus(PlaylistStatus.CANCELLED_LOADING);

                        broadcastError(filename, null);
                    } else if (playlist != null) {
                        if (BuildConfig.DEBUG) {
                            Log.v("PlaylistManager", "broadcastLoaded(), status: " + this.status);
                        }

                        if (playlist != null) {
                            // The loaded broadcast carries the playlist and filename but no status
                            // extra; receivers that need FRESH can call loadStatus().
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST, playlist);
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);

                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        if (BuildConfig.DEBUG) {
                            Log.v("PlaylistManager", "broadcastNotLoaded(), status: " + this.status);
                        }

                        // Reached when loadSavedPlaylist() returned null without a cancel;
                        // EXTRA_STATUS carries the status it left, such as STALE, NOT_FOUND or
                        // ERROR_LOADING, so receivers can tell these apart.
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcastIntent);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                // EXPANDING is stored before the playlist extra is read, so it is the status in
                // effect while the build runs.
                setStatus(PlaylistStatus.EXPANDING);
                final Playlist playlist = intent.getParcelableExtra(EXTRA_PLAYLIST);

                if (playlist != null) {
                    // The input playlist's ID is captured before building so that error broadcasts
                    // can still name it when no expanded playlist exists.
                    final String playlistID = playlist.getId();

                    final int filesResID = intent
                            .getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResID = intent
                            .getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResID = intent
                            .getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResID = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A missing filename (null) still lets this be true; savePlaylist() then
                    // rejects it and reports ERROR_SAVING after EXPANDED has already been
                    // broadcast.
                    final boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    Playlist expandedPlaylist = null;

                    if (BuildConfig.DEBUG) {
                        Log.v("PlaylistManager", "handleExpanding: \"" + filename + "\", mCancelled: " + cancelled);
                    }

                    // If it has been cancelled... don't start, and pass none through...
                    if (cancelled) {
                        // A cancel that arrived before this request started skips the build
                        // entirely and leaves expandedPlaylist null.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                    } else if (playlist != null) {
                        final Resources resources = this.getResources();

                        if (resources != null) {
                            // A new builder replaces the field on each expand, so onStartCommand()
                            // and onDestroy() always cancel the build that is current; it keeps
                            // the input playlist's ID and activity class name, and the setters
                            // below copy the title, description, image URL and link.
                            playlistBuilder = new PlaylistBuilder(playlist.getId(), playlist.getActivityClassName());

                            if (playlistBuilder != null) {
                                // Each ID must name a string-array resource: getStringArray()
                                // throws Resources.NotFoundException for an ID such as the default
                                // 0, and nothing in this method catches it.
                                final String[] files = resources.getStringArray(filesResID);
                                final String[] titles = resources.getStringArray(titlesResID);
                                final String[] descriptions = resources.getStringArray(descriptionsResID);
                                final String[] trackTypes = resources.getStringArray(trackTypesResID);
                                expandedPlaylist = playlistBuilder.setTitle(playlist.getTitle())
                                        .setDescription(playlist.getDescription())
                                        .setImageUrl(playlist.getImageUrl())
                                        .setLink(playlist.getLink())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();

                                if (BuildConfig.DEBUG) {
                                    Log.v("PlaylistManager", "playlist ID = " + playlist.getId() + ", activityClassName = " + playlist.getActivityClassName());
                                    Log.v("PlaylistManager", "mPlaylistBuilder ID = " + playlistBuilder.getId());
                                    Log.v("PlaylistManager", "expandedPlaylist ID = " + expandedPlaylist.getId() + ", activityClassName = " + playlist.getActivityClassName());
                                }
                            }
                        }
                    }

                    // We may get the playlist anyway but if builder is cancelled,
                    // we ignore and abort.
                    if (playlistBuilder != null && playlistBuilder.isCancelled()) {
                        // The builder's flag is set from the main thread by onStartCommand() or
                        // onDestroy(), so reading it after build() catches a cancel that arrived
                        // during the build.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, playlistID);
                    } else if (expandedPlaylist != null) {
                        // EXPANDED is stored and broadcast before any save, so a receiver gets the
                        // expanded playlist even when the chained save then fails.
                        setStatus(PlaylistStatus.EXPANDED);

                        if (BuildConfig.DEBUG) {
                            Log.v("PlaylistManager", "broadcastExpanded(), status: " + this.status);
                        }

                        if (expandedPlaylist != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST, expandedPlaylist);
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
                            sendBroadcast(broadcastIntent);
                        }

                        if (saveAfterExpanding) {
                            // savePlaylist() stores SAVED or ERROR_SAVING and sends its own
                            // broadcast, so a chained save produces a second broadcast after the
                            // expanded one, and the final stored status comes from the save.
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else if (!cancelled) {
                        // Reached when no playlist was built and nothing was cancelled, for
                        // example when getResources() returned null; with the service-wide flag
                        // set, nothing is sent here because the cancelled branch above already
                        // broadcast an error.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistID);
                    }
                } else {
                    // Without a playlist extra, the error broadcast carries neither a filename nor
                    // a playlist ID, only the status.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // SAVING is stored before savePlaylist() checks its inputs, which stores it again
                // only when the playlist and filename are valid.
                setStatus(PlaylistStatus.SAVING);
                final Playlist playlist = intent
                        .getParcelableExtra(EXTRA_PLAYLIST);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);

                // Null or empty values are rejected inside savePlaylist() and reported as
                // ERROR_SAVING.
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand()
            }
        }
    }

    /**
     * Writes the playlist through a new PlaylistSerializer to an app-private file, creating or
     * replacing a file of that name, and reports SAVED; a null playlist, a null or empty filename,
     * or any IOException ends in ERROR_SAVING.
     */
    private void savePlaylist(final Playlist   playlist,
                              final String      filename) {
        if (BuildConfig.DEBUG) {
            Log.v("PlaylistManager", "savePlaylist(), filename: " + filename);
            Log.v("PlaylistManager", "playlist: " + playlist);
        }

        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);

            if (BuildConfig.DEBUG) {
                Log.v("PlaylistManager", "Saving playlist to: \"" + filename + "\"");
            }

            // Kept in the field so onDestroy() can see its state; because the status is SAVING at
            // this point, onDestroy() leaves the write running.
            playlistSerializer = new PlaylistSerializer(playlist);

            if (BuildConfig.DEBUG) {
                Log.v("PlaylistManager", "playlist ID = " + playlist.getId());
                Log.v("PlaylistManager", "mPlaylistSerializer ID = " + playlistSerializer.id);
            }

            try {
                if (playlistSerializer != null) {
                    FileOutputStream fileOutputStream;
                    DataOutputStream dataOutputStream = null;

                    playlistSerializer.state = SerializerState.RUNNING;

                    try {
                        // If the file cannot be opened, openFileOutput() throws
                        // FileNotFoundException, an IOException, so the catch below marks the
                        // serializer ERROR as for a failed write.
                        fileOutputStream = openFileOutput(filename, Context.MODE_PRIVATE);

                        dataOutputStream = new DataOutputStream(new BufferedOutputStream(fileOutputStream));

                        // Output is buffered, so the flush() and close() in the finally block
                        // complete the file, and an IOException thrown there also skips SAVED.
                        playlistSerializer.write(dataOutputStream);

                        playlistSerializer.state = SerializerState.DONE;
                    } catch (final IOException e) {
                        playlistSerializer.state = SerializerState.ERROR;
                        // Rethrown so the outer catch reports ERROR_SAVING instead of falling
                        // through to SAVED.
                        throw e;
                    }
                    finally {
                        // dataOutputStream is null only when opening the file threw; flush() has
                        // its own try so that close() still runs when flushing fails.
                        if (dataOutputStream != null) {
                            try {
                                dataOutputStream.flush();
                            } finally {
                                dataOutputStream.close();
                            }
                        }
                    }

                    setStatus(PlaylistStatus.SAVED);

                    if (BuildConfig.DEBUG) {
                        Log.v("PlaylistManager", "broadcastSaved(), status: " + this.status);
                    }

                    final Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(broadcastIntent);
                }
                // Returns after a successful save so that the error reporting below runs only for
                // bad input or an IOException.
                return;
            } catch (final IOException e) {
                // a failed save is reported as ERROR_SAVING below
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * @return <code>true</code> if loading, <code>false</code> if not or unknown.
     */
    static boolean isLoading(final ContextWrapper        contextWrapper) {
        final PlaylistStatus playlistStatus = loadStatus(contextWrapper);
        // EXPANDING counts as loading as well, so isLoading() and isExpanding() are both true
        // while an expand runs.
        return (playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING);
    }

    static boolean isExpanding(final ContextWrapper contextWrapper) {
        return loadStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isSaving(final ContextWrapper        contextWrapper) {
        final PlaylistStatus playlistStatus = loadStatus(contextWrapper);
        // EXPANDING also counts as saving, so during an expand isLoading(), isExpanding() and
        // isSaving() all return true.
        return (playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING);
    }

    static boolean isSaved(final ContextWrapper        contextWrapper) {
        // Reads only the stored status: the last save ended without error.
        return loadStatus(contextWrapper) == PlaylistStatus.SAVED;
    }

    /**
     * Reloads the saved Playlist, ONLY if it is not older than maxAge.
     *
     * @return the loaded Playlist, or null if none was loaded
     */
    private Playlist loadSavedPlaylist(final String      filename, 
                                       final long        maxAge) {
        if (BuildConfig.DEBUG) {
            Log.v("PlaylistManager", "loadSavedPlaylist: \"" + filename + "\", " + maxAge);
        }

        Playlist playlist = null;

        if (BuildConfig.DEBUG) {
            Log.v("PlaylistManager", "Checking for playlist: " + filename);
        }

        // Stored in the field before load() so that a cancel from onStartCommand() can mark it
        // while the file is read; onHandleIntent() checks the same field afterwards.
        playlistSerializer = new PlaylistSerializer();

        if (playlistSerializer != null) {
            try {
                // now is taken before load(), so the age computed below does not include the time
                // spent reading the file.
                final long now = System.currentTimeMillis();

                // Throws FileNotFoundException if no playlist was saved under this name
                playlistSerializer.load(this, filename);

                // A serializer that was cancelled or failed during load() yields null without a
                // status being set here, so LOADING stays until the caller decides the outcome.
                if (playlistSerializer.isCancelled() || playlistSerializer.state == SerializerState.ERROR) {
                    playlist = null;
                } else {
                    if (BuildConfig.DEBUG) {
                        Log.v("PlaylistManager", "mPlaylistSerializer ID = " + playlistSerializer.id);
                    }

                    // Age in milliseconds since the serializer's saved timestamp; with the default
                    // maxAge of 86,400,000, a file saved 90,000,000 ms before now is rejected as
                    // STALE, while one saved 3,600,000 ms before is loaded as FRESH.
                    final long lastSavedTime = now - playlistSerializer.timestamp;

                    // A non-positive maxAge disables the age check.
                    // A negative age (saved "in the future") counts as stale too.
                    if (maxAge > 0 && (lastSavedTime < 0 || lastSavedTime > maxAge)) {
                        if (BuildConfig.DEBUG) {
                            Log.v("PlaylistManager", "Playlist deemed stale, age: " + lastSavedTime + "ms, rejected: " + filename);
                        }

                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // Built from the serializer that was just read, with this service as the
                        // context argument.
                        playlist = new Playlist(playlistSerializer, this, (byte) 0);

                        if (BuildConfig.DEBUG) {
                            Log.v("PlaylistManager", "playlist ID = " + playlist.getId());
                        }

                        if (BuildConfig.DEBUG) {
                            Log.v("PlaylistManager", "Playlist deemed fresh, age: " + lastSavedTime + "ms, loaded: " + filename);
                        }

                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (final FileNotFoundException ex) {
                // Logged only as a warning, and stored as NOT_FOUND rather than ERROR_LOADING, so
                // receivers of the not-loaded broadcast can tell a missing file from a failed
                // read.
                Log.w("PlaylistManager", "File not found, VAVAVOOM: " + filename);

                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException ex) {
                // This catch must follow the FileNotFoundException one, because that exception is
                // a subclass of IOException and the reverse order does not compile.
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Updates the in-memory status read by the broadcasts and onDestroy(), then stores its name
     * for loadStatus(); commit() writes synchronously, so the stored value is in place before any
     * broadcast that follows.
     */
    private void setStatus(final PlaylistStatus playlistStatus) {
        status = playlistStatus;

        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {
                editor.putString(PREF_STATUS, playlistStatus.name());

                editor.commit();
            }
        }
    }

    /**
     * Sends BROADCAST_ERROR carrying the current status field, so callers must call setStatus()
     * first; the filename and playlist ID extras are added only when they are not null, and
     * receivers must check for them.
     */
    private void broadcastError(final String        filename, 
                                final String        playlistID) {
        if (BuildConfig.DEBUG) {
            Log.v("PlaylistManager", "broadcastError(), status: " + this.status);
        }

        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }

        if (playlistID != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistID);
        }

        sendBroadcast(broadcastIntent);
    }


    /**
     * Returns the status last saved to SharedPreferences, which may be outdated.
     *
     * @return PlaylistStatus.UNKNOWN if no status was saved, otherwise the saved Status of PlaylistManager
     */
    static PlaylistStatus loadStatus(final ContextWrapper wrapper) {
        // UNKNOWN is returned when nothing has been stored yet, that is, before setStatus() has
        // run for this preferences file.
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;

        // Static and given a ContextWrapper, so code outside the service, such as the isLoading()
        // style helpers, reads the same preferences file that setStatus() writes.
        final SharedPreferences prefs = wrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (prefs != null && prefs.contains(PREF_STATUS)) {
            // valueOf() throws IllegalArgumentException if the stored name is no longer a
            // PlaylistStatus constant.
            playlistStatus = PlaylistStatus.valueOf(prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name()));

            if (BuildConfig.DEBUG) {
                Log.v("PlaylistManager", "got Status from prefs: " + playlistStatus);
            }
        }

        return playlistStatus;
    }

}
