/*
 * A foreground music service that drives one MediaPlayer through the playlist it is given.
 * onStartCommand calls playTrack or skipTo. select makes an index current and picks the source,
 * play resets the player and prepares it asynchronously, and onPrepared starts it. From then on,
 * pendingRunnable broadcasts the position every second. Every state change goes through setState,
 * which copies it into the playlist and broadcasts it with the current item. Live streams also get
 * delayed title lookups and stream info polls on the main-thread handler, and cancelLookups drops
 * them whenever the track changes or playback halts.
 */
package net.mivorio.dev31753.app33035;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;

/**
 * Plays the items of the playlist the screens hand it: a downloaded item from its cached file,
 * any other from its URI. Commands come as intents (audio.action.*), the state goes out as
 * broadcasts (broadcast.*), and bound screens read it through the getters.
 */
public class AudioService extends Service implements AudioFocusListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    static final String ACTION_START = "net.mivorio.dev31753.app33035.audio.action.START";
    static final String ACTION_PLAY = "net.mivorio.dev31753.app33035.audio.action.PLAY";
    static final String ACTION_PAUSE = "net.mivorio.dev31753.app33035.audio.action.PAUSE";
    static final String ACTION_STOP = "net.mivorio.dev31753.app33035.audio.action.STOP";
    static final String ACTION_NEXT = "net.mivorio.dev31753.app33035.audio.action.NEXT";
    static final String ACTION_PREVIOUS = "net.mivorio.dev31753.app33035.audio.action.PREVIOUS";
    static final String EXTRA_TRACK_INDEX = "net.mivorio.dev31753.app33035.extra.TRACK_INDEX";
    static final String EXTRA_SEEK_TO = "net.mivorio.dev31753.app33035.extra.SEEK_TO";
    static final String EXTRA_PLAYER_TYPE = "net.mivorio.dev31753.app33035.extra.PLAYER_TYPE";

    // ICY title lookups (StreamTitleTask): first delay, delay after a miss, misses allowed.
    static final long METADATA_DELAY_CONNECTED = 10000L;
    static final long METADATA_DELAY_DISCONNECTED = 30000L;
    static final long METADATA_RETRY_DELAY_CONNECTED = 15000L;
    static final long METADATA_RETRY_DELAY_DISCONNECTED = 60000L;
    static final int MAX_METADATA_RETRIES_CONNECTED = 5;
    static final int MAX_METADATA_RETRIES_DISCONNECTED = 2;
    // Stream info polls (RemoteTask) while a title is found.
    static final long STREAM_INFO_DELAY_CONNECTED = 15000L;
    static final long STREAM_INFO_DELAY_DISCONNECTED = 60000L;
    /**
     * The timeout passed to each StreamTitleTask lookup.
     */
    private static final long METADATA_TIMEOUT = 10000L;
    private static final int NOTIFICATION_ID = 1;
    /**
     * The volume for both channels while another app holds focus but allows this one to keep
     * playing quietly.
     */
    private static final float DUCK_VOLUME = 0.1f;

    /**
     * Only setState writes this, so every change is broadcast and copied into the playlist.
     */
    PlaybackState state = PlaybackState.Stopped;
    // Never null: AudioItem.empty() while there is no track.
    AudioItem currentItem = AudioItem.empty();
    // The playlist item as it was before stream titles were written into currentItem.
    AudioItem fallbackInfo;
    AudioCacheService cacheService;
    boolean cacheServiceBound;
    Handler handler;
    // Broadcasts the position once a second while playing.
    Runnable pendingRunnable;
    MediaPlayer mediaPlayer;
    /**
     * Set by stop, and cleared when play loads a new source.
     */
    boolean stopRequested;
    /**
     * Counts consecutive title lookups without a result; it is reset when a track is selected or a
     * title is found.
     */
    int metadataRetryCount;

    private Playlist playlist;
    /**
     * Stays -1 until a track is selected; playTrack treats -1 as the first item.
     */
    private int currentIndex = -1;
    private int playerType;
    private boolean prepared;
    private boolean streaming;
    /**
     * The position in ms to seek to once the player is prepared. onPrepared seeks only for values
     * above 0, so -1 and 0 both mean no seek.
     */
    private int seekOnPrepared = -1;
    /**
     * When false, onCompletion stops playback instead of advancing.
     */
    private boolean playlistMode = true;
    private boolean cacheAvailable = true;
    /**
     * Set when the user pauses, which stops onFocusGained from resuming. A pause caused by focus
     * loss clears it, so regaining focus resumes.
     */
    private boolean userControlled;
    /**
     * Shown in the notification; getNowPlayingText replaces it with no_track while stopped.
     */
    private String nowPlayingText = "";
    private AudioCacheConnection cacheConnection;
    private AudioFocusHelper focusHelper;
    private AudioFocusState focusState = AudioFocusState.NoFocusNoDuck;
    // The running title lookup: StreamTitleTask for a live stream, MetadataAsyncTask for an asset.
    private AsyncTask metadataTask;
    private RemoteTask streamInfoTask;
    private String metadataUrl;
    private String streamInfoUrl;

    /**
     * Posted by scheduleMetadataUpdate; each run starts a fresh StreamTitleTask for the stored
     * metadataUrl.
     */
    final Runnable metadataUpdate = new Runnable() {
        @Override
        public void run() {
            metadataTask = new StreamTitleTask(new StreamFallbackListener(AudioService.this), METADATA_TIMEOUT);
            metadataTask.execute(new String[]{metadataUrl});
        }
    };

    private final Runnable streamInfoUpdate = new Runnable() {
        @Override
        public void run() {
            // Each run starts a fresh RemoteTask for the stored streamInfoUrl and keeps it so that
            // cancelLookups can cancel it.
            streamInfoTask = new RemoteTask(new StreamUrlListener(AudioService.this));
            streamInfoTask.execute(streamInfoUrl);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        pendingRunnable = new ServiceTaskRunner(this);
        mediaPlayer = new MediaPlayer();
        // The stream type is set once here, because it must be chosen before the player is
        // prepared.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Keeps the CPU awake during playback with the screen off; this needs the WAKE_LOCK
        // permission.
        mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        focusHelper = new AudioFocusHelper(this, this);
        cacheConnection = new AudioCacheConnection(this);
        // The cache service stays bound for this service's whole life. Until cacheService is
        // filled in, select plays every item from its URI.
        bindService(new Intent("net.mivorio.dev31753.app33035.AudioCache.action.START", null, this, AudioCacheService.class),
                cacheConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // The lookups and the position ticker are stopped first, so no posted runnable touches the
        // player after it is released.
        cancelLookups();
        handler.removeCallbacks(pendingRunnable);
        focusHelper.abandonFocus();
        stopForeground(true);
        mediaPlayer.release();
        unbindService(cacheConnection);
        super.onDestroy();
    }

    /**
     * Only keeps the player type of the intent; binding never starts playback.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Keeps the previous player type when the extra is absent.
        playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
        return new LocalBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY the system does not restart the service with a null intent, so the
        // intent is read without a check.
        String action = intent.getAction();
        if (ACTION_START.equals(action) || ACTION_PLAY.equals(action)) {
            playerType = intent.getIntExtra(EXTRA_PLAYER_TYPE, playerType);
        }
        if (ACTION_PLAY.equals(action)) {
            // Missing extras mean the current track (the first one while currentIndex is still -1)
            // and no seek.
            playTrack(intent.getIntExtra(EXTRA_TRACK_INDEX, currentIndex), intent.getIntExtra(EXTRA_SEEK_TO, -1));
        } else if (ACTION_PAUSE.equals(action)) {
            // A pause from the user marks playback as user controlled, so a later focus gain does
            // not resume it.
            userControlled = true;
            pause();
        } else if (ACTION_STOP.equals(action)) {
            // Stopping also ends the service, through stopSelf in stop.
            stop(getCurrentUri());
        } else if (ACTION_NEXT.equals(action)) {
            // A MANUAL advance; the new track is played or selected only if the playlist actually
            // moved.
            if (playlist != null && playlist.next(PlaylistAdvance.MANUAL)) {
                skipTo(playlist.getCurrentIndex());
            }
        } else if (ACTION_PREVIOUS.equals(action)) {
            if (playlist != null && playlist.previous()) {
                skipTo(playlist.getCurrentIndex());
            }
        }
        return START_NOT_STICKY;
    }

    String getActionPlay() {
        return ACTION_PLAY;
    }

    String getActionPause() {
        return ACTION_PAUSE;
    }

    String getActionStop() {
        return ACTION_STOP;
    }

    String getActionNext() {
        return ACTION_NEXT;
    }

    String getActionPrevious() {
        return ACTION_PREVIOUS;
    }

    /**
     * Plays the item at index (-1: the first) from seekTo ms (-1: from the start). The item already loaded is
     * resumed (and moved to seekTo) instead of being loaded again.
     */
    private void playTrack(int index, int seekTo) {
        if (index == -1) {
            index = 0;
        }
        AudioItem item = playlist != null ? playlist.getItem(index) : null;
        if (item == null) {
            return;
        }
        // The same index, a prepared player and the same uri mean the item is already loaded, so
        // it is only moved and, if paused, resumed. A track that is playing keeps playing.
        if (index == currentIndex && prepared && item.matches(currentItem)) {
            if (seekTo >= 0) {
                mediaPlayer.seekTo(seekTo);
            }
            if (state == PlaybackState.Paused) {
                start();
            }
            return;
        }
        // Stored before play, because the seek can only happen once onPrepared runs.
        seekOnPrepared = seekTo;
        play(select(index));
    }

    /**
     * After next/previous: plays the new track unless playback is stopped, when only the current
     * track moves.
     */
    private void skipTo(int index) {
        // While stopped, only the selection moves (and TRACK_CHANGED is broadcast), so a later
        // PLAY starts the new track.
        if (state == PlaybackState.Stopped) {
            select(index);
        } else {
            // A track reached by skipping always starts from the beginning.
            seekOnPrepared = -1;
            play(select(index));
        }
    }

    /**
     * Makes the item at index the current track and returns what to play: its asset path, its
     * cached file, or its URI.
     */
    private String select(int index) {
        // Pending lookups belong to the old track, so they are dropped before anything else
        // changes.
        cancelLookups();
        boolean changed = index != currentIndex;
        currentIndex = index;
        playlist.setCurrentTrack(index);
        currentItem = playlist.getItem(index);
        fallbackInfo = currentItem;
        nowPlayingText = currentItem.getTitle();
        metadataRetryCount = 0;
        // TRACK_CHANGED goes out only when the index differs, not when the same track is loaded
        // again.
        if (changed) {
            Intent intent = new Intent("net.mivorio.dev31753.app33035.broadcast.TRACK_CHANGED");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(EXTRA_TRACK_INDEX, index);
            sendBroadcast(intent);
        }
        String uri = currentItem.getUri();
        if (currentItem.isAsset()) {
            streaming = false;
            // Asset paths are relative to the playlist folder: folder "pl" and uri "a.mp3" give
            // "pl/a.mp3", which play opens through the AssetManager.
            return playlist.getFolder() + "/" + uri;
        }
        // A cached copy is used instead of the network when the cache is allowed and its service
        // is already connected.
        if (cacheAvailable && cacheService != null && cacheService.isCached(uri)) {
            streaming = false;
            return cacheService.getPath(uri);
        }
        // Any other item plays from its URI; only non-local sources count as streaming.
        streaming = !currentItem.isLocal();
        return uri;
    }

    /**
     * Loads source (an asset path, a file or a URL) for the current item; it starts once prepared.
     */
    void play(String source) {
        stopRequested = false;
        prepared = false;
        // reset returns the player to the idle state, the only state in which setDataSource is
        // accepted.
        mediaPlayer.reset();
        try {
            if (currentItem.isAsset()) {
                AssetFileDescriptor fd = getAssets().openFd(source);
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // The player takes its own reference to the descriptor, so the caller may close it
                // as soon as setDataSource returns.
                fd.close();
                metadataTask = new MetadataAsyncTask(new MetadataListener(this));
                // The tags are read from a second descriptor by a background task, which delivers
                // its result to MetadataListener.
                metadataTask.execute(new AssetFileDescriptor[]{getAssets().openFd(source)});
            } else {
                mediaPlayer.setDataSource(source);
            }
        } catch (IOException e) {
            // A source that cannot be opened is reported as ERROR, and halt leaves the state
            // Stopped.
            handleStreamError(getString(R.string.error_accessing_audio_file));
            return;
        }
        setState(PlaybackState.Preparing);
        // Preparation runs off the main thread; onPrepared or onError follows.
        mediaPlayer.prepareAsync();
    }

    /**
     * Loads the current item again from its URI.
     */
    void startStream() {
        streaming = true;
        play(currentItem.getUri());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Only positive positions cause a seek; 0 and -1 start from the beginning.
        if (seekOnPrepared > 0) {
            mp.seekTo(seekOnPrepared);
        }
        seekOnPrepared = -1;
        start();
        if (currentItem.isLive()) {
            String uri = currentItem.getUri();
            // For a live stream, stream info is polled at once, and the first title lookup waits
            // 10 s when connected or 30 s when not.
            scheduleStreamInfoUpdate(uri, 0);
            scheduleMetadataUpdate(uri, ConnectionUtil.isConnected(this)
                    ? METADATA_DELAY_CONNECTED : METADATA_DELAY_DISCONNECTED);
        }
    }

    private void start() {
        // When focus is granted, the volume goes back to full, undoing any ducking.
        if (focusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN)) {
            focusState = AudioFocusState.Focused;
            mediaPlayer.setVolume(1.0f, 1.0f);
        }
        mediaPlayer.start();
        setState(PlaybackState.Playing);
        // Running in the foreground with an ongoing notification keeps the service alive while it
        // plays.
        startForeground(NOTIFICATION_ID, buildNotification());
        // Removing the runnable before posting it keeps a single ticker chain, even when start is
        // called while the ticker already runs.
        handler.removeCallbacks(pendingRunnable);
        handler.post(pendingRunnable);
    }

    private void pause() {
        // A pause is applied only from Playing; any other state is left as it is.
        if (state == PlaybackState.Playing) {
            mediaPlayer.pause();
            setState(PlaybackState.Paused);
            updateNotification(buildNotification());
            // The paused position is broadcast so that the screens can keep it.
            broadcastPosition(getCurrentUri(), getPosition());
        }
    }

    /**
     * Stops playback. The position reached in uri is broadcast, so the screens keep it as the
     * track's saved position.
     */
    void stop(String uri) {
        stopRequested = true;
        if (prepared) {
            // The position is read only from a prepared player.
            broadcastPosition(uri, mediaPlayer.getCurrentPosition());
        }
        halt();
        // halt runs before stopSelf, so the Stopped broadcast goes out before the service ends.
        stopSelf();
    }

    /**
     * Stops playback and reports msg in an ERROR broadcast.
     */
    void handleStreamError(String msg) {
        halt();
        Intent intent = new Intent("net.mivorio.dev31753.app33035.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev31753.app33035.extra.ERROR_MESSAGE", msg);
        sendBroadcast(intent);
    }

    /**
     * Shared by stop, reset and the error paths. It returns the player to idle, drops focus and
     * the notification, and broadcasts Stopped, while the service itself keeps running.
     */
    private void halt() {
        cancelLookups();
        handler.removeCallbacks(pendingRunnable);
        mediaPlayer.reset();
        prepared = false;
        seekOnPrepared = -1;
        focusHelper.abandonFocus();
        focusState = AudioFocusState.NoFocusNoDuck;
        stopForeground(true);
        setState(PlaybackState.Stopped);
    }

    /**
     * The track ended: the next one (by the repeat mode) is played, or playback stops.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        prepared = false;
        handler.removeCallbacks(pendingRunnable);
        String uri = getCurrentUri();
        // Played to the end: the track starts from the beginning next time.
        broadcastPosition(uri, 0);
        // Only an AUTOMATIC advance happens here; Playlist.next decides, by its repeat mode,
        // whether there is a next track.
        if (playlistMode && playlist != null && playlist.next(PlaylistAdvance.AUTOMATIC)) {
            seekOnPrepared = -1;
            // select runs now, so TRACK_CHANGED goes out at once, while the load itself is posted
            // to run after this callback returns.
            handler.post(new AudioPlayRunnable(this, select(playlist.getCurrentIndex())));
        } else {
            handler.post(new AudioStopRunnable(this, uri));
        }
    }

    /**
     * A live stream is checked first (AudioErrorListener restarts it when it is online); any other
     * error is reported at once.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        if (currentItem.isLive()) {
            // The live check runs as a background RemoteTask, whose listener either restarts the
            // stream or reports the error.
            new RemoteTask(new AudioErrorListener(this)).execute(currentItem.getUri());
        } else {
            handleStreamError(getString(R.string.error_accessing_audio_file));
        }
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion.
        return true;
    }

    /**
     * Full volume again; playback paused by the focus loss resumes unless the user has taken
     * control since.
     */
    @Override
    public void onFocusGained() {
        focusState = AudioFocusState.Focused;
        mediaPlayer.setVolume(1.0f, 1.0f);
        if (state == PlaybackState.Paused && !userControlled) {
            start();
        }
    }

    /**
     * Plays on quietly while ducking, else pauses.
     */
    @Override
    public void onFocusLost(boolean ducking) {
        if (ducking) {
            focusState = AudioFocusState.NoFocusCanDuck;
            // Ducking lowers both channels to DUCK_VOLUME without changing the playback state.
            mediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
        } else if (state == PlaybackState.Playing) {
            focusState = AudioFocusState.NoFocusNoDuck;
            // Cleared so that onFocusGained can undo the pause that the focus loss causes.
            userControlled = false;
            pause();
        }
    }

    /**
     * Broadcasts the position while playing and comes back a second later; while preparing it only
     * comes back.
     */
    void processPendingTask() {
        if (state == PlaybackState.Playing) {
            broadcastPosition(getCurrentUri(), getPosition());
        }
        // The ticker keeps running while preparing, so position broadcasts begin once playback
        // starts; any other state ends the chain.
        if (state == PlaybackState.Playing || state == PlaybackState.Preparing) {
            handler.postDelayed(pendingRunnable, 1000L);
        }
    }

    private void setState(PlaybackState newState) {
        state = newState;
        if (playlist != null) {
            playlist.setPlaybackState(newState);
        }
        Intent intent = new Intent("net.mivorio.dev31753.app33035.broadcast.STATE_CHANGED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev31753.app33035.extra.STATE", newState.name());
        intent.putExtra(EXTRA_PLAYER_TYPE, playerType);
        // The current item travels as a Parcelable extra with every state change.
        intent.putExtra("net.mivorio.dev31753.app33035.extra.CURRENT_ITEM", currentItem);
        sendBroadcast(intent);
    }

    private void broadcastPosition(String file, int position) {
        Intent intent = new Intent("net.mivorio.dev31753.app33035.broadcast.POSITION_CHANGED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev31753.app33035.extra.FILE", file);
        intent.putExtra("net.mivorio.dev31753.app33035.extra.SEEK_POSITION", position);
        sendBroadcast(intent);
    }

    Notification buildNotification() {
        Intent intent = new Intent(this, Podcast6607.class);
        // SINGLE_TOP brings an existing Podcast6607 at the top of the stack forward instead of
        // creating another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent for the same intent has its extras
        // replaced instead of a second one being made.
        return new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getNowPlayingText())
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
    }

    /**
     * Shows notification in place of the one shown while playing or paused.
     */
    void updateNotification(Notification notification) {
        // While stopped there is no foreground notification, so none is posted again.
        if (state != PlaybackState.Stopped) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * The current item's title and artist (a stream's title) are now playing, in the notification too.
     */
    void broadcastMetadata() {
        String artist = currentItem.getArtist();
        // Example: the title "Intro" with the artist "Band" shows "Intro - Band"; with no artist,
        // only "Intro" is shown.
        showNowPlaying(artist != null && artist.length() > 0
                ? currentItem.getTitle() + " - " + artist : currentItem.getTitle());
        updateNotification(buildNotification());
    }

    void showStreamTitle(String title) {
        showNowPlaying(title);
        updateNotification(buildNotification());
    }

    private void showNowPlaying(String text) {
        nowPlayingText = text;
        // The broadcast carries no text; receivers read the text back through getNowPlayingText.
        Intent intent = new Intent("net.mivorio.dev31753.app33035.broadcast.NOW_PLAYING_TEXT_CHANGED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    void scheduleMetadataUpdate(String url, long delayMs) {
        metadataUrl = url;
        // Posted on the main handler; cancelLookups removes it if the track changes before it
        // runs.
        handler.postDelayed(metadataUpdate, delayMs);
    }

    void scheduleStreamInfoUpdate(String url, long delayMs) {
        streamInfoUrl = url;
        handler.postDelayed(streamInfoUpdate, delayMs);
    }

    void onMetadataTaskDone() {
        // All three completion paths only forget the task, so cancelLookups does not try to cancel
        // one that has already finished.
        metadataTask = null;
    }

    void onMetadataLookupDone() {
        onMetadataTaskDone();
    }

    void onAudioMetadataLookupDone() {
        onMetadataTaskDone();
    }

    /**
     * A title was found, so misses are counted afresh.
     */
    void onStreamMetadataFound() {
        metadataRetryCount = 0;
    }

    void onStreamInfoTaskDone() {
        streamInfoTask = null;
    }

    private void cancelLookups() {
        // Posted lookups that have not started are removed, and running ones are cancelled with
        // interruption.
        handler.removeCallbacks(metadataUpdate);
        handler.removeCallbacks(streamInfoUpdate);
        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }
        if (streamInfoTask != null) {
            streamInfoTask.cancel(true);
            streamInfoTask = null;
        }
    }

    Playlist getPlaylist() {
        return playlist;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Takes the playlist's current track as the service's, unless a track is loaded.
     */
    void prepare() {
        // A track that is preparing, playing or paused is not replaced when a screen hands over
        // the playlist.
        if (state == PlaybackState.Stopped && playlist != null) {
            currentIndex = playlist.getCurrentIndex();
            AudioItem item = playlist.getItem(currentIndex);
            currentItem = item != null ? item : AudioItem.empty();
            // fallbackInfo is null when the index has no item, while currentItem is never null.
            fallbackInfo = item;
        }
    }

    /**
     * Stops the loaded track, so the next PLAY loads it afresh.
     */
    void reset() {
        if (prepared) {
            // Like stop, this saves the reached position, but the service keeps running.
            broadcastPosition(getCurrentUri(), mediaPlayer.getCurrentPosition());
        }
        halt();
    }

    /**
     * Copies the playback state, and the track being played, into the playlist.
     */
    void syncState() {
        if (playlist != null) {
            playlist.setPlaybackState(state);
            // The playlist may have been replaced, so the current track is moved only when the
            // playing uri is in it, and it is looked up by uri rather than by index.
            if (state != PlaybackState.Stopped && playlist.containsUri(getCurrentUri())) {
                playlist.setCurrentTrack(playlist.indexOfUri(getCurrentUri()));
            }
        }
    }

    void setUserControlled(boolean userControlled) {
        this.userControlled = userControlled;
    }

    /**
     * With playlist mode off, playback stops at the end of each track.
     */
    void setPlaylistMode(boolean playlistMode) {
        this.playlistMode = playlistMode;
    }

    /**
     * With the cache unavailable, every item is played from its URI.
     */
    void setCacheAvailable(boolean cacheAvailable) {
        this.cacheAvailable = cacheAvailable;
    }

    void setRepeatMode(RepeatMode mode) {
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
    }

    ShuffleMode getShuffleMode() {
        return playlist != null ? playlist.getShuffleMode() : ShuffleMode.SEQUENTIAL;
    }

    AudioItem getCurrentItem() {
        return currentItem;
    }

    String getCurrentUri() {
        return currentItem.getUri();
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * @return the position in ms, -1 when no track is prepared
     */
    int getPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : -1;
    }

    /**
     * @return the duration in ms, -1 when no track is prepared
     */
    int getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    void seekTo(int ms) {
        if (prepared) {
            mediaPlayer.seekTo(ms);
            broadcastPosition(getCurrentUri(), ms);
        } else {
            // Before preparation, the seek is remembered for onPrepared, which applies it only if
            // it is above 0.
            seekOnPrepared = ms;
        }
    }

    boolean isPlaying() {
        return state == PlaybackState.Playing;
    }

    boolean isPaused() {
        return state == PlaybackState.Paused;
    }

    boolean isPrepared() {
        return prepared;
    }

    /**
     * The current track is played from the network.
     */
    boolean isStreaming() {
        return state != PlaybackState.Stopped && streaming;
    }

    /**
     * The current track is played from a file on the device.
     */
    boolean isDownloaded() {
        return state != PlaybackState.Stopped && !streaming;
    }

    /**
     * There is a track being prepared, played or paused.
     */
    boolean isActive() {
        return state != PlaybackState.Stopped;
    }

    PlaybackState getState() {
        return state;
    }

    /**
     * @return the player type the screens sent with START or PLAY (2: the podcast player)
     */
    int getPlayerType() {
        return playerType;
    }

    String getNowPlayingText() {
        // While stopped, the no_track text is shown whatever nowPlayingText still holds.
        return state == PlaybackState.Stopped ? getString(R.string.no_track) : nowPlayingText;
    }
}
