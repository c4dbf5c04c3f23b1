/*
 * Screen for one episode of a playlist, chosen by trackIndex within playlist. It fills in title,
 * date, description, times and status, and drives playback and caching for that episode. onStart
 * loads the track, binds AudioService and AudioCacheService through two connection objects, and
 * registers three broadcast receivers. Those receivers call back into the package-private methods
 * here to update status, seek bar and menus. onStop saves the cache, unbinds, unregisters and
 * drops cached view references, so onStart must run before any of that state is used. Most actions
 * go through the bound service when it is present, and otherwise through a started-service intent.
 */
package net.mivorio.dev31753.app33035;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

public class Podcast6607_Episode 
	extends SherlockActivity
{
	/**
	 * Source of every track shown here. It comes from the intent's PLAYLIST extra, and the item at
	 * trackIndex gives the current file URI used to match broadcasts.
	 */
	Playlist playlist;
	
	private ServiceConnection audioConnection;
	private ServiceConnection cacheConnection;
	
	/**
	 * Each receiver is created and registered in onStart only while its field is null, and is
	 * unregistered and nulled in onStop, so a start/stop cycle never registers a receiver twice.
	 */
	private Podcast6607_Episode$AudioServiceReceiver audioServiceReceiver;
	private Podcast6607_Episode$FileDownloaderReceiver fileDownloaderReceiver;
	private Podcast6607_Episode$AudioCacheServiceReceiver cacheReceiver;
	
	int activityIndex = -1;
	/**
	 * Index of the shown item within playlist; -1 means no track is loaded yet. It is saved under
	 * the key "Track" in onSaveInstanceState.
	 */
	int trackIndex = -1;
	
	private boolean shareEnabled = false;
	
	/**
	 * Options menu items kept after onCreateOptionsMenu, so updateDownloadMenu and updateGoToItem
	 * can toggle their visibility later; they stay null until the menu is built.
	 */
	private MenuItem downloadItem;
	private MenuItem cancelDownloadItem;
	private MenuItem deleteItem;
	private MenuItem goToTrackItem;
		
	/**
	 * Mode used by the play action. onStart overwrites it from PodcastPreferences; the stream
	 * context entry always passes STREAM.
	 */
	PlayMode playMode = PlayMode.STREAM;
	
	private PlayClickListener playClickListener;
	private EpisodeButtonClickListener pauseClickListener;
	
	/**
	 * Set when bindService has been called but the bound flag is not yet set, so onStart does not
	 * request a second binding while the first is pending; onStop clears both flags after
	 * unbinding.
	 */
	private boolean audioBindPending;
	private boolean cacheBindPending;
	private View buttonsView;
	private ImageButton playButton;
	
	private ImageButton pauseButton;
	SeekBar seekBar;

	/**
	 * Looks up the seek bar on first use and caches it. onStop nulls the field, so the next call
	 * looks it up again.
	 */
	final SeekBar getSeekBar()
	{
		if (seekBar == null)
		{
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		return seekBar;
	}

	ProgressBar downloadProgress;

	TextView currentTimeText;
	private TextView totalTimeText;
	private TextView statusText;
	/**
	 * Read by the position timer's runnable; nothing in this class writes it.
	 */
	boolean timeTextHidden;
	private ImageView artworkView;
	
	AudioService audioService;
	AudioCacheService audioCache;
	
	/**
	 * Flags used in onStart and onStop to decide whether to bind and unbind; the connection
	 * objects, which receive the service instances, are built in the constructor.
	 */
	boolean audioBound;

	boolean cacheBound;
	/**
	 * Created in the constructor on the thread that builds the activity; the cache receiver posts
	 * a delayed runnable on it after a delete.
	 */
	final Handler handler;
	
	private RepeatingTask positionTimer;

	/**
	 * The click listeners, service connections and position timer all take this activity, so they
	 * exist before onCreate and are reused across start/stop cycles.
	 */
	public Podcast6607_Episode()
	{
		super();
		handler = new Handler();
		playClickListener = new PlayClickListener(this, (byte) 0); 
		pauseClickListener = new EpisodeButtonClickListener(this, (byte) 0);
		
		audioConnection = new EpisodeServiceConnection(this);
		cacheConnection = new EpisodeCacheConnection(this);
		
		positionTimer = new RepeatingTask(new EpisodeBlinkRunnable(this));
	}
	
	/**
	 * Prefers the cache's own state for the file and uses the caller's default only when the cache
	 * reports NONE or is not bound. For example, a DOWNLOADED file with default PLAYING yields
	 * DOWNLOADED, while an unknown file yields PLAYING.
	 */
	final CacheState resolveStatus(String file, CacheState defaultState)
	{
		CacheState state = audioCache != null ? audioCache.getState(file) : CacheState.NONE;
		if (state == CacheState.NONE)
		{
			state = defaultState;
		}
		return state;
	}
	
	/**
	 * Redraws the whole screen for the playlist item at the given index. An out-of-range index, or
	 * one with no item, leaves trackIndex and the views as they were. After the text fields it
	 * restores the saved position, sets the duration, refreshes menus and, if the audio service is
	 * bound, syncs controls, timer and status with the service's state.
	 */
	void loadTrack(int trackIndex)
	{
		if (playlist != null)
		{
			AudioItem item = playlist.getItem(trackIndex);
			if (item != null)
			{
				this.trackIndex = trackIndex;
				String title = item.getTitle();
				String description = item.getDescription();
				String date = "";
				// A date that DateParser can read is shown as relative time from now, in minute
				// steps and abbreviated. A date it cannot parse is shown as the raw string, and an
				// empty date hides the date view.
				if (item.getDate() != null && item.getDate().length() > 0)
				{
					Date parsedDate = DateParser.parse(item.getDate());
					Date now = new Date();
					if (parsedDate != null)
					{
						date = DateUtils.getRelativeTimeSpanString(parsedDate.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
					}
					else
					{
						date = item.getDate();
					}
				}
				TextView titleText = (TextView)findViewById(R.id.title_text);
				if (titleText != null)
				{
					titleText.setText(title);
				}
				TextView trackText = (TextView)findViewById(R.id.track_text);
				if (this.trackIndex != -1 && playlist != null)
				{
					// Positions are shown 1-based: trackIndex 2 in a playlist of 10 passes 3 and
					// 10 to the x_of_y format.
					String trackString = getString(R.string.x_of_y, this.trackIndex + 1, playlist.size());
					if (trackText != null)
					{
						trackText.setText(trackString);
						trackText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (trackText != null)
					{
						trackText.setVisibility(View.GONE);
					}
				}
				TextView dateText = (TextView)findViewById(R.id.date_text);
				if (date.length() > 0)
				{
					if (dateText != null)
					{
						dateText.setText(date);
						dateText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (dateText != null)
					{
						dateText.setVisibility(View.GONE);
					}
				}
				TextView descriptionText = (TextView)findViewById(R.id.description_text);
				if (descriptionText != null)
				{
					if (description != null)
					{
						descriptionText.setText(description);
					}
					else
					{
						descriptionText.setText(getString(R.string.no_description));
					}
				}
				TextView artistHeadingText = (TextView)findViewById(R.id.artist_heading);
				View artistLine = findViewById(R.id.artist_line);
				TextView artistText = (TextView)findViewById(R.id.artist_text);
				if ("".length() > 0)
				{
					if (artistHeadingText != null)
					{
						artistHeadingText.setVisibility(View.VISIBLE);
					}
					if (artistLine != null)
					{
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistText != null)
					{
						artistText.setText("");
						artistText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (artistHeadingText != null)
					{
						artistHeadingText.setVisibility(View.GONE);
					}
					if (artistLine != null)
					{
						artistLine.setVisibility(View.GONE);
					}
					if (artistText != null)
					{
						artistText.setVisibility(View.GONE);
					}
				}
				// Status and position come from the cache entry for this item's URI before the
				// service is consulted, so a stopped or unbound service still shows the stored
				// state and last position.
				updateStatusFor(item.getUri());
				restoreProgress(item.getUri());
				if (item.getDuration() > 0)
				{
					setTotalTimeText(TimeFormat.formatDuration(item.getDuration()));
					if (getSeekBar() != null)
					{
						// The item's duration is scaled by 1000 for the seek bar maximum, so a
						// duration of 90 gives a maximum of 90000. An item without a positive
						// duration keeps the previous maximum and total text.
						seekBar.setMax(item.getDuration() * 1000);
					}
				}
				updateGoToItem();
				updateDownloadMenu();
				// Repeats the branches of onPlaybackState using the service's current state, so a
				// freshly loaded track reflects playback that is already running.
				if (audioService != null)
				{
					updateControls(audioService.isPlaying());
					PlaybackState state = audioService.getState();
					if (state == PlaybackState.Playing)
					{
						refreshSeekBar();
						stopPositionTimer();
						setStatus(resolveStatus(getCurrentFile(), CacheState.PLAYING));
					}
					else if (state == PlaybackState.Paused)
					{
						startPositionTimer();
						setStatus(CacheState.PAUSED);
					}
					else if (state == PlaybackState.Stopped)
					{
						resetProgress();
						stopPositionTimer();
						setStatus(resolveStatus(getCurrentFile(), CacheState.STOPPED));
					}
					else if (state == PlaybackState.Preparing)
					{
						stopPositionTimer();
						if (playlist != null)
						{
							AudioItem currentItem = playlist.getItem(this.trackIndex);
							if (currentItem != null && currentItem.isCacheable())
							{
								boolean cacheAvailable = false;
								if (audioCache != null)
								{
									cacheAvailable = audioCache.isCached(currentItem.getUri());
								}
								if (!cacheAvailable)
								{
									setStatusText(getString(R.string.buffering));
								}
							}
						}
					}
				}
				Analytics.trackEvent("Podcast (" + ActionBarHelper.getSourceLabel(this, activityIndex) + ")", "Show Track", title);					
			}
		}
	}

	/**
	 * Starts the service before binding so it keeps running after this screen unbinds in onStop.
	 * If already bound, only the seek bar is synced. Otherwise a bind is requested and
	 * audioBindPending marks it until the connection reports back.
	 */
	void startPlayback(Intent intent)
	{
		startService(intent);
		if (!audioBound)
		{
			audioBindPending = true;
			bindService(intent, audioConnection , Context.BIND_AUTO_CREATE);
		}
		else
		{
			refreshSeekBar();
		}
	}

	/**
	 * Skips ids that are already in the menu, so an entry is never added twice even when more than
	 * one branch asks for it.
	 */
	private static void addMenuItem(ContextMenu menu, int id, int labelId)
	{
		if (menu.findItem(id) == null)
		{
			menu.add(0, id, 0, labelId);
		}
	}

	/**
	 * Both arguments share one unit, and the bar shows only while position is below total: 512 of
	 * 1024 shows the bar at half, while 1024 of 1024 hides it.
	 */
	void updateDownloadProgress(int position, int total)
	{
		if (downloadProgress == null)
		{
			downloadProgress = (ProgressBar)findViewById(R.id.download_progress);
		}
		if (downloadProgress != null)
		{
			downloadProgress.setMax(total);
			downloadProgress.setProgress(position);
			downloadProgress.setVisibility(position < total ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Does nothing without a file, a bound cache and a playlist. If the audio service is bound,
	 * its current position is stored with the state; otherwise only the state is set. A position
	 * of exactly -1 from the service is treated the same as no service.
	 */
	void updateCacheState(String file, CacheState state)
	{
		if (file != null 
				&& audioCache != null 
				&& playlist != null)
		{
			int position = -1;
			if (audioService != null)
			{
				position = audioService.getPosition();
			}
			if (position != -1)
			{
				audioCache.setPriorityAndState(file, position, state);
			}
			else
			{
				audioCache.setState(file, state);
			}
		}
	}
	
	/**
	 * Shared handler for playback states. Playing syncs the seek bar with the service and stops
	 * the timer. Paused starts the position timer. Stopped zeroes the progress. Preparing shows
	 * the buffering text only for cacheable items not yet in the cache.
	 */
	void onPlaybackState(PlaybackState state)
	{
		boolean playing = state == PlaybackState.Playing;
		updateControls(playing);
		if (state == PlaybackState.Playing)
		{
			refreshSeekBar();
			stopPositionTimer();
			setStatus(resolveStatus(getCurrentFile(), CacheState.PLAYING));
		}
		else if (state == PlaybackState.Paused)
		{
			startPositionTimer();
			setStatus(CacheState.PAUSED);
		}
		else if (state == PlaybackState.Stopped)
		{
			resetProgress();
			stopPositionTimer();
			setStatus(resolveStatus(getCurrentFile(), CacheState.STOPPED));
		}
		else if (state == PlaybackState.Preparing)
		{
			stopPositionTimer();
			if (playlist != null)
			{
				AudioItem currentItem = playlist.getItem(trackIndex);
				if (currentItem != null && currentItem.isCacheable())
				{
					boolean cacheAvailable = false;
					if (audioCache != null)
					{
						cacheAvailable = audioCache.isCached(currentItem.getUri());
					}
					if (!cacheAvailable)
					{
						setStatusText(getString(R.string.buffering));
					}
				}
			}
		}
	}

	/**
	 * STOPPED and READY show an empty status line; every other state shows its label. The status
	 * view is looked up lazily because onStop nulls it.
	 */
	void setStatus(CacheState newState)
	{
		if (statusText == null)
		{
			statusText = (TextView)findViewById(R.id.status_text);
		}
		if (statusText != null)
		{
			if (newState == CacheState.STOPPED
					|| newState == CacheState.READY)
			{
				statusText.setText("");
			}
			else
			{
				statusText.setText(newState.getLabel(this));
			}
		}
	}
	
	/**
	 * Chooses how to play the current item. Local or failed items play directly. Live items are
	 * skipped. Cacheable items play from the cache if present, stream when mode is STREAM, or else
	 * are queued for download. Each play path records the seek bar position as the file's cache
	 * priority and sends it as SEEK_TO, so playback resumes where the bar is.
	 */
	void playWithMode(PlayMode mode)
	{
		if (playlist != null 
			&& playlist.isValidIndex(trackIndex))
		{
			if (audioService != null)
			{
				// Hands the playlist to a bound service and resets it before the PLAY intent
				// arrives, so TRACK_INDEX refers to this playlist.
				audioService.setPlaylist(playlist);
				audioService.reset();
				audioService.setPlaylistMode(true);
			}

			AudioItem item = playlist.getItem(trackIndex);
			if (item != null)
			{
				if (item.isLocal() || item.isFailed()) 
				{
					Intent intent = new Intent("net.mivorio.dev31753.app33035.audio.action.PLAY", null, this, AudioService.class);
					intent.putExtra("net.mivorio.dev31753.app33035.extra.TRACK_INDEX", trackIndex);
					intent.putExtra("net.mivorio.dev31753.app33035.extra.PLAYER_TYPE", 2);
					int seekTo = getSeekPosition();
					intent.putExtra("net.mivorio.dev31753.app33035.extra.SEEK_TO", seekTo);
					if (audioCache != null)
					{
						audioCache.setPriority(item.getUri(), seekTo);
					}
					setStatus(CacheState.PLAYING);
					startPlayback(intent);
				}
				else if (!item.isLive())
				{
					if (item.isCacheable())
					{
						if (audioCache != null)
						{
							boolean cached = audioCache.isCached(item.getUri());
							if (cached)
							{
								Intent intent = new Intent("net.mivorio.dev31753.app33035.audio.action.PLAY", null, this, AudioService.class);
								intent.putExtra("net.mivorio.dev31753.app33035.extra.TRACK_INDEX", trackIndex);
								intent.putExtra("net.mivorio.dev31753.app33035.extra.PLAYER_TYPE", 2);
								int seekTo = getSeekPosition();
								intent.putExtra("net.mivorio.dev31753.app33035.extra.SEEK_TO", seekTo);
								audioCache.setPriority(item.getUri(), seekTo);
								// Even for a cached file, the status reads STREAMING when the
								// service is already streaming this same file, because that
								// playback is not coming from the cache.
								if (audioService != null
										&& isCurrentFile(audioService.getCurrentItem().getUri())
										&& audioService.isStreaming())
								{
									setStatus(CacheState.STREAMING);
								}
								else
								{
									setStatus(CacheState.PLAYING);
								}
								startPlayback(intent);
							}
							else if (mode == PlayMode.STREAM)
							{
								Intent intent = new Intent("net.mivorio.dev31753.app33035.audio.action.PLAY", null, this, AudioService.class);
								intent.putExtra("net.mivorio.dev31753.app33035.extra.TRACK_INDEX", trackIndex);
								intent.putExtra("net.mivorio.dev31753.app33035.extra.PLAYER_TYPE", 2);
								int seekTo = getSeekPosition();
								intent.putExtra("net.mivorio.dev31753.app33035.extra.SEEK_TO", seekTo);
								audioCache.setPriority(item.getUri(), seekTo);
								if (audioService != null
										&& isCurrentFile(audioService.getCurrentItem().getUri())
										&& audioService.isDownloaded())
								{
									setStatus(CacheState.PLAYING);
								}
								else
								{
									setStatus(CacheState.STREAMING);
								}
								startPlayback(intent);
							}
							else if (canDownload(item.getUri()))
							{
								String uri = item.getUri();
								if (uri != null && uri.length() > 0)
								{
									if (ConnectionUtil.isStorageAvailable())
									{
										audioCache.setPriority(item.getUri(), getSeekPosition());
										boolean queued = audioCache.download(uri, false, true);
										if (!queued)
										{
											Toast.makeText(this, "Error: unable start download.", Toast.LENGTH_LONG).show();
										}
									}
									else
									{
										Toast.makeText(this, "Error: external storage not available (no SD card).", Toast.LENGTH_LONG).show();
									}
								}
							}
						}
						else
						{
							Toast.makeText(this, "Error: unable to access cache.", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Toggles between the play and pause buttons and points the container's click at the matching
	 * listener, so tapping the button area pauses while playing and plays otherwise.
	 */
	void updateControls(boolean isPlaying)
	{
		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		if (buttonsView == null)
		{
			buttonsView = findViewById(R.id.buttons);
		}
		if (buttonsView != null)
		{
			buttonsView.setOnClickListener(isPlaying 
					? pauseClickListener 
					: playClickListener);
		}
		if (playButton != null)
		{
			playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
		}
		if (pauseButton != null)
		{
			pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * False when the cache is unbound, and when the file is already queued, downloading,
	 * downloaded or playing, so a second download of the same file is not offered.
	 */
	private boolean canDownload(String uri)
	{
		boolean result = false;
		if (audioCache != null)
		{
			CacheState state = audioCache.getState(uri);
			if (state != CacheState.QUEUED
					&& state != CacheState.DOWNLOADING
					&& state != CacheState.DOWNLOADED
					&& state != CacheState.PLAYING)
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * True when the service's current URI belongs to this playlist, even if it is another track;
	 * isCurrentTrackActive adds the check that the index equals trackIndex.
	 */
	private boolean isPlaylistTrackPlaying()
	{
		return audioService != null 
			&& playlist != null 
			&& playlist.containsUri(audioService.getCurrentUri());
	}
	
	private boolean isQueuedOrDownloading(String uri)
	{
		boolean result = false;
		if (audioCache != null)
		{
			CacheState state = audioCache.getState(uri);
			if (state == CacheState.QUEUED
					|| state == CacheState.DOWNLOADING)
			{
				result = true;
			}
		}
		return result;
	}
	
	void hideDownloadProgress()
	{
		if (downloadProgress == null)
		{
			downloadProgress = (ProgressBar)findViewById(R.id.download_progress);
		}
		if (downloadProgress != null)
		{
			downloadProgress.setVisibility(View.GONE);
		}
	}
	
	private boolean isCurrentTrackActive()
	{
		return audioService != null 
				&& playlist != null 
				&& playlist.containsUri(audioService.getCurrentUri())
				&& audioService.getCurrentIndex() == trackIndex;
	}

	/**
	 * An empty or null name never matches, even though getCurrentFile returns an empty string when
	 * no track is loaded.
	 */
	final boolean isCurrentFile(String file)
	{
		return file != null 
				&& file.length() > 0
				&& file.equals(getCurrentFile());
	}
	
	/**
	 * Acts only when the service is playing this exact track. PAUSED is written to the cache
	 * first, so the state stays saved even before the service's broadcast arrives.
	 */
	final void pausePlayback()
	{
		if (audioService != null 
				&& playlist != null 
				&& playlist.containsUri(audioService.getCurrentUri())
				&& audioService.getCurrentIndex() == trackIndex)
		{
			if (audioCache != null)
			{
				audioCache.setState(getCurrentFile(), CacheState.PAUSED);
			}
			Intent intent = new Intent("net.mivorio.dev31753.app33035.audio.action.PAUSE", null, this, AudioService.class);
			startService(intent);
		}
	}
	
	final void setStatusText(String text)
	{
		if (statusText == null)
		{
			statusText = (TextView)findViewById(R.id.status_text);
		}
		if (statusText != null)
		{
			statusText.setText(text);
		}		
	}

	/**
	 * Reads the seek bar as the resume point; 0 when the bar is not found.
	 */
	private int getSeekPosition()
	{
		int seekTo = 0;
		if (getSeekBar() != null)
		{
			seekTo = seekBar.getProgress();
		}
		return seekTo;
	}

	/**
	 * Leaves the status line unchanged when the cache is not bound.
	 */
	final void updateStatusFor(String file)
	{
		if (audioCache != null)
		{
			CacheState state = audioCache.getState(file);
			setStatus(state);
		}
	}

	/**
	 * Returns an empty string when there is no playlist or no item at the track index.
	 */
	final String getCurrentFile()
	{
		if (playlist != null && playlist.getItem(trackIndex) != null)
		{
			return playlist.getItem(trackIndex).getUri();
		}
		return "";
	}

	/**
	 * Only positive saved positions are shown; 0 leaves the seek bar and time text as they were.
	 */
	final void restoreProgress(String file)
	{
		if (audioCache != null)
		{
			int position = audioCache.getPriority(file);
			if (position > 0)
			{
				if (getSeekBar() != null)
				{
					seekBar.setProgress(position);
					setCurrentTimeText(TimeFormat.formatPosition(position));
				}
			}
		}
	}
	
	/**
	 * Shows the go-to-current-track item only when the service plays a track of this playlist
	 * whose index differs from the one shown. The menu is invalidated only when visibility
	 * actually changes, which avoids needless redraws from frequent callers.
	 */
	final void updateGoToItem()
	{
		if (goToTrackItem != null)
		{
			boolean show = audioService != null && trackIndex != -1 
					&& isPlaylistTrackPlaying()
					&& (playlist != null && playlist.getCurrentIndex() != trackIndex);
			boolean visible = goToTrackItem.isVisible();
			if (visible != show)
			{
				goToTrackItem.setVisible(show);
				invalidateOptionsMenu();
			}
		}
	}
	
	private void setTotalTimeText(String text)
	{
		if (totalTimeText == null)
		{
			totalTimeText = (TextView)findViewById(R.id.time_total);
		}
		if (totalTimeText != null)
		{
			totalTimeText.setText(text);
		}		
	}

	/**
	 * Recomputes the download, cancel and delete items from the cache state of the current file.
	 * It collects any change in dirty and calls invalidateOptionsMenu once at the end. With no
	 * cache or playlist, all three are hidden.
	 */
	final void updateDownloadMenu()
	{
		boolean dirty = false;
		if (audioCache != null
				&& playlist != null)
		{
			String file = getCurrentFile();
			boolean enable = false;
			AudioItem item = playlist.getItem(trackIndex);
			// Download and cancel are offered only for cacheable items not yet cached; a cached
			// file instead offers delete.
			if (item != null && item.isCacheable() && !audioCache.isCached(file))
			{
				enable = true;
			}
			if (downloadItem != null)
			{
				boolean visible = downloadItem.isVisible();
				boolean show = enable && canDownload(file);
				if (visible != show)
				{
					downloadItem.setVisible(show);
					dirty = true;
				}
			}
			if (cancelDownloadItem != null)
			{
				boolean visible = cancelDownloadItem.isVisible();
				boolean show = enable && audioCache != null && audioCache.getState(file) == CacheState.DOWNLOADING;
				if (visible != show)
				{
					cancelDownloadItem.setVisible(show);
					dirty = true;
				}
			}
			if (deleteItem != null)
			{
				boolean visible = deleteItem.isVisible();
				boolean show = item != null && item.isCacheable() && audioCache.isCached(getCurrentFile());
				if (visible != show)
				{
					deleteItem.setVisible(show);
					dirty = true;
				}
			}
		}
		else
		{
			if (downloadItem != null && downloadItem.isVisible())
			{
				downloadItem.setVisible(false);
				dirty = true;
			}
			if (cancelDownloadItem != null && cancelDownloadItem.isVisible())
			{
				cancelDownloadItem.setVisible(false);
				dirty = true;
			}
			if (deleteItem != null && deleteItem.isVisible())
			{
				deleteItem.setVisible(false);
				dirty = true;
			}
		}
		if (dirty)
		{
			invalidateOptionsMenu();
		}
	}
	
	final void setCurrentTimeText(String text)
	{
		if (currentTimeText == null)
		{
			currentTimeText = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeText != null)
		{
			currentTimeText.setText(text);
		}		
	}

	/**
	 * Zeroes the seek bar and the current-time text without touching the total time or the seek
	 * bar maximum.
	 */
	final void resetProgress()
	{
		if (seekBar == null)
		{
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		}
		if (seekBar != null)
		{
			seekBar.setProgress(0);
		}
		setCurrentTimeText("0:00");
	}

	/**
	 * Syncs the seek bar with the service when the service has prepared this exact track: maximum,
	 * position, total time, and a progress update posted after 1000 ms while playing. Otherwise it
	 * falls back to the position saved for the item in the cache. Nothing happens until the
	 * service is bound.
	 */
	final void refreshSeekBar()
	{
		// Always looked up again rather than taken from the field, since onStop nulls the field
		// and the view may be new after a restart.
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null)
		{
			boolean isCurrentTrackActive = playlist != null 
					&& playlist.containsUri(audioService.getCurrentUri()) 
					&& audioService.getCurrentIndex() == trackIndex;
			if (audioService.isPrepared() && isCurrentTrackActive)
			{
				seekBar.setMax(audioService.getDuration());
				int position = audioService.getPosition();
				if (position > 0)
				{
					seekBar.setProgress(position);
					setCurrentTimeText(TimeFormat.formatPosition(position));
				}
				else
				{
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
				int duration = audioService.getDuration();
				if (duration > 0)
				{
					setTotalTimeText(TimeFormat.formatPosition(duration));
				}
				else
				{
					setTotalTimeText("0:00");
				}
				if (audioService.isPlaying())
				{
					// The progress runnable is posted on the seek bar's own queue, so it runs on
					// the UI thread.
					seekBar.postDelayed(progressUpdater, 1000);
				}
			}
			else
			{
				AudioItem item = playlist != null ? playlist.getItem(trackIndex) : null;
				if (audioCache != null && item != null)
				{
					int position = audioCache.getPriority(item.getUri());
					if (position > 0)
					{
						seekBar.setProgress(position);
						setCurrentTimeText(TimeFormat.formatPosition(position));
					}
					else
					{
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
				}
				else
				{
					seekBar.setProgress(0);
				}
			}
			// A new listener is set on every refresh, so the seek bar always reports to this
			// activity.
			seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
			// Pause is shown only when the service is playing this track; a different playlist
			// track playing leaves the play button shown.
			boolean isPlaying = audioService.isPlaying() && isCurrentTrackActive;
			updateControls(isPlaying);
		}
	}
	
	/**
	 * The running flag stops a second call from posting a second tick, which would make the timer
	 * fire twice as often.
	 */
	final void startPositionTimer()
	{
		if (positionTimer != null)
		{
			RepeatingTask timer = positionTimer;
			if (!timer.running)
			{
				timer.handler.postDelayed(timer.tick, timer.interval);
				timer.running = true;
			}
		}
	}
	
	/**
	 * Does nothing while currentTimeText is null, since it must also leave that text visible;
	 * removing the callbacks stops any pending tick.
	 */
	final void stopPositionTimer()
	{
		if (positionTimer != null && currentTimeText != null)
		{
			RepeatingTask timer = positionTimer;
			timer.handler.removeCallbacks(timer.tick);
			timer.running = false;
			currentTimeText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Posted by refreshSeekBar one second after a refresh while the service is playing.
	 */
	Runnable progressUpdater = new EpisodeProgressRunnable(this);
	
	@Override
	public void onBackPressed()
	{
		// Notifies LifecycleTracker, then finishes this activity directly.
		LifecycleTracker.onBackPressed(this);	
		finish();
	}

	/**
	 * The ids 11 to 19 match the entries added in onCreateContextMenu. Download, download-and-play
	 * and delete fall back to a started-service intent when the cache is not bound; cancel does
	 * nothing then.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
		case 14: // stream
			playWithMode(PlayMode.STREAM);
			Analytics.trackEvent("Podcast Episode", "Play", "Podcast6607");
			break;
		case 15: // play
			playWithMode(playMode);
			Analytics.trackEvent("Podcast Episode", "Play", "Podcast6607");
			break;
		case 16: // pause
			if (isCurrentTrackActive())
			{
				pausePlayback();
			}
			break;
		case 17: // stop
			if (isPlaylistTrackPlaying())
			{
				Intent intent = new Intent("net.mivorio.dev31753.app33035.audio.action.STOP", null, this, AudioService.class);
				startService(intent);
			}
			break;
		case 18: // rewind
			if (isPlaylistTrackPlaying())
			{
				audioService.seekTo(0);
				if (audioCache != null && playlist != null)
				{
					AudioItem currentItem = playlist.getCurrentItem();
					if (currentItem != null)
					{
						audioCache.setPriority(currentItem.getUri(), 0);
					}
				}
				if (getSeekBar() != null && isCurrentTrackActive())
				{
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
			}
			break;
		case 11: // download and play
			if (audioCache != null)
			{
				audioCache.download(getCurrentFile(), false, true);
			}
			else
			{
				// Without a bound cache the request goes to AudioCacheService as an intent.
				// AUTOPLAY true makes the cache receiver start playback once the DOWNLOADED or
				// ALREADY_IN_CACHE broadcast arrives for this file.
				Intent intent = new Intent("net.mivorio.dev31753.app33035.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
				intent.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", getCurrentFile());
				intent.putExtra("net.mivorio.dev31753.app33035.extra.AUTOPLAY", true);
				startService(intent);
			}
			Analytics.trackEvent("Podcast Episode", "Play", "Podcast6607");
			break;
		case 12: // download
			if (audioCache != null)
			{
				audioCache.download(getCurrentFile(), false, false);
			}
			else
			{
				Intent intent = new Intent("net.mivorio.dev31753.app33035.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
				intent.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", getCurrentFile());
				intent.putExtra("net.mivorio.dev31753.app33035.extra.AUTOPLAY", false);
				startService(intent);
			}
			break;
		case 13: // cancel download
			if (audioCache != null)
			{
				audioCache.cancelDownload(getCurrentFile());
			}
			break;
		case 19: // delete
			if (audioCache != null)
			{
				audioCache.delete(getCurrentFile());
			}
			else
			{
				Intent intent = new Intent("net.mivorio.dev31753.app33035.AudioCache.action.DELETE", null, this, AudioCacheService.class);
				intent.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", getCurrentFile());
				startService(intent);
			}
			break;
		default:
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.podcast_episode_podcast6607);
        Analytics.init(this);
        if (playButton == null)
        {
        	playButton = (ImageButton)findViewById(R.id.play);
        }
		if (playButton != null)
		{
			playButton.setOnClickListener(playClickListener);
			registerForContextMenu(playButton);
		}
        if (pauseButton == null)
        {
        	pauseButton = (ImageButton)findViewById(R.id.pause);
        }
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(pauseClickListener);
			registerForContextMenu(pauseButton);
		}
		if (buttonsView == null)
		{
			buttonsView = findViewById(R.id.buttons);
		}
		if (buttonsView != null)
		{
			registerForContextMenu(buttonsView);
		}
		// Finds this source's position in the activity_classes array by prefixing each entry with
		// the package name. It stays -1 when nothing matches, and the title then falls back to the
		// app name.
		if (activityIndex == -1)
		{
			String[] classes = getResources().getStringArray(R.array.activity_classes);
			String prefix = this.getPackageName() + ".";
			int index = -1;
			for (int i = 0, n = classes.length;i < n;i++)
			{
				String fullClassName = prefix + classes[i];
				if ("net.mivorio.dev31753.app33035.Podcast6607".equals(fullClassName))
				{
					index = i;
					break;
				}
			}
			activityIndex = index;
		}
		ActionBar bar = getSupportActionBar();
		if (bar != null)
		{
			ActionBarHelper.setHomeEnabled(bar, true);
			if (activityIndex >= 0)
			{
				ActionBarHelper.setTitle(bar, ActionBarHelper.getSourceLabel(this, activityIndex));
			}
			else
			{
				ActionBarHelper.setTitle(bar, getString(R.string.app_name));
			}
		}
		View view = findViewById(R.id.background_frosting);
		if (view != null)
		{
			// An ARGB value: alpha 0x7f, about half opaque, over grey 0x333333.
			int frosting = 0x7f333333;
			view.setBackgroundColor(frosting);
		}
		// Restores the shown track index from the "Track" key written in onSaveInstanceState.
		if (savedInstanceState != null)
		{
			trackIndex = savedInstanceState.getInt("Track");
			if (playlist != null && trackIndex != -1)
			{
				loadTrack(trackIndex);
			}
		}
		if (playlist != null && trackIndex == -1)
		{
			Intent intent = getIntent();
			if (intent != null)
			{
				int newTrackIndex = intent.getIntExtra("TRACK_INDEX", -1);
				playlist = intent.getParcelableExtra("PLAYLIST");
				loadTrack(newTrackIndex);
			}
		}
		LifecycleTracker.setUp(this, null);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Builds the play-button menu from cache and playback state, and only when both the cache and
	 * the playlist are present. Non-cacheable or already cached items get play, pause, stop,
	 * rewind and delete entries. Uncached cacheable items get download, cancel, stream, pause,
	 * stop and rewind entries.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);
		if (menu != null)
		{
			menu.setHeaderTitle(R.string.audio_context_menu_title);
			if (audioCache != null
					&& playlist != null)
			{
				AudioItem item = playlist.getItem(trackIndex);
				if (item == null 
						|| !item.isCacheable()
						|| audioCache.isCached(getCurrentFile()))
				{
					if (audioService != null)
					{
						if (!isCurrentTrackActive() || !audioService.isPlaying())
						{
							addMenuItem(menu, 15, R.string.podcast_context_menu_play);
						}
						if (isCurrentTrackActive() && audioService.isPlaying())
						{
							addMenuItem(menu, 16, R.string.podcast_context_menu_pause);
						}
						if (isCurrentTrackActive() && (audioService.isPlaying() || audioService.isPaused()))
						{
							addMenuItem(menu, 17, R.string.podcast_context_menu_stop);
						}
					}
					else
					{
						if (!isCurrentTrackActive() || !audioService.isPlaying())
						{
							addMenuItem(menu, 15, R.string.podcast_context_menu_play);
						}
					}
					if (seekBar != null && seekBar.getProgress() > 0)
					{
						addMenuItem(menu, 18, R.string.podcast_context_menu_rewind);
					}
					if (audioCache.isCached(getCurrentFile()))
					{
						addMenuItem(menu, 19, R.string.podcast_context_menu_delete);
					}
				}
				else
				{
					if (canDownload(getCurrentFile()))
					{
						addMenuItem(menu, 11, R.string.podcast_context_menu_download_and_play);
						addMenuItem(menu, 12, R.string.podcast_context_menu_download);
					}
					if (isQueuedOrDownloading(getCurrentFile()))
					{
						addMenuItem(menu, 13, R.string.podcast_context_menu_cancel_download);
					}
					// Streaming is offered unless the file is already streaming, downloading,
					// downloaded, playing or paused; an unbound cache also rules it out.
					boolean canStream = false;
					String file = getCurrentFile();
					if (audioCache != null)
					{
						CacheState state = audioCache.getState(file);
						if (state != CacheState.STREAMING
								&& state != CacheState.DOWNLOADING
								&& state != CacheState.DOWNLOADED
								&& state != CacheState.PLAYING
								&& state != CacheState.PAUSED)
						{
							canStream = true;
						}
					}
					if (canStream)
					{
						addMenuItem(menu, 14, R.string.podcast_context_menu_stream);
					}
					if (isCurrentTrackActive() && audioService.isPlaying())
					{
						addMenuItem(menu, 16, R.string.podcast_context_menu_pause);
					}
					if (isCurrentTrackActive() && (audioService.isPlaying() || audioService.isPaused()))
					{
						addMenuItem(menu, 17, R.string.podcast_context_menu_stop);
					}
					if (seekBar != null && seekBar.getProgress() > 0)
					{
						addMenuItem(menu, 18, R.string.podcast_context_menu_rewind);
					}
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
		case 0:
			dialog = AboutDialog.create(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Inflates the options menu and keeps the four items that updateDownloadMenu and
	 * updateGoToItem toggle. When sharing is enabled, it builds a plain-text share intent;
	 * otherwise it removes the share item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_episode_options_menu, menu);
		goToTrackItem = menu.findItem(R.id.goto_current_track);
		downloadItem = menu.findItem(R.id.download);
		cancelDownloadItem = menu.findItem(R.id.cancel_download);
		deleteItem = menu.findItem(R.id.delete);
		if (shareEnabled)
		{
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null)
			{
				ShareActionProvider actionProvider = (ShareActionProvider)shareItem.getActionProvider();
				actionProvider.setShareHistoryFileName("share_history.xml");
				String prefix = getString(R.string.listening_to);
				String shareString = "";
				String activityTitle = getTitle().toString();
				if (playlist != null)
				{
					AudioItem item = playlist.getItem(trackIndex);
					if (item != null)
					{
						shareString = prefix + " " + item.getTitle();
						String artist = item.getArtist();
						String album = item.getAlbum();
						String date = item.getDate();
						boolean hasArtist = artist != null && artist.length() > 0;
						boolean hasAlbum = album != null && album.length() > 0;
						boolean hasDate = date != null && date.length() > 0;
						// The parenthesised part lists whichever of artist, album and parsed date
						// exist, joined by commas. Title T, artist A and no album give
						// "listening_to T (A, <date>) <uri>". A date DateParser cannot read is
						// left out.
						if (hasArtist || hasAlbum || hasDate)
						{
							shareString += " (";
							if (hasArtist)
							{
								shareString += artist;
								if (hasAlbum)
								{
									shareString += ", " + album;
								}
								if (hasDate)
								{
									Date parsedDate = DateParser.parse(date);
									if (parsedDate != null)
									{
										shareString += ", " + DateUtils.formatDateTime(this, parsedDate.getTime(), 
											DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
									}
								}
							}
							else if (hasAlbum)
							{
								shareString += album;
								if (hasDate)
								{
									Date parsedDate = DateParser.parse(date);
									if (parsedDate != null)
									{
										shareString += ", " + DateUtils.formatDateTime(this, parsedDate.getTime(), 
											DateUtils.FORMAT_SHOW_DATE
											| DateUtils.FORMAT_ABBREV_ALL);
									}
								}
							}
							else if (hasDate)
							{
								Date parsedDate = DateParser.parse(date);
								if (parsedDate != null)
								{
									shareString += DateUtils.formatDateTime(this, parsedDate.getTime(), 
										DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
								}
							}
							shareString += ")";
						}
						shareString += " ";
						shareString += item.getUri();
					}
				}
				else
				{
					shareString = prefix + " " + activityTitle;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, shareString);
				actionProvider.setShareIntent(intent);
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}
		ActionBarHelper.inflateCommonMenu(inflater, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		// Detaches from LifecycleTracker before the superclass teardown.
		LifecycleTracker.onActivityDestroyed(this);
		super.onDestroy();
		// Releases the artwork drawables and the view reference after teardown so they are not
		// held by this finished activity.
		if (artworkView != null)
		{
			artworkView.setImageDrawable(null);
			artworkView.setBackgroundDrawable(null);
			artworkView = null;
		}
	}
	
	/**
	 * Replaces the playlist only when the new intent carries one, and reloads only when it names a
	 * track index; otherwise the current screen stays as it is.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		if (intent != null)
		{
			setIntent(intent);
			Playlist playlist = intent.getParcelableExtra("PLAYLIST");
			if (playlist != null)
			{
				this.playlist = playlist;
			}
			int newTrackIndex = intent.getIntExtra("TRACK_INDEX", -1);
			if (newTrackIndex != -1)
			{
				loadTrack(newTrackIndex);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
		case R.id.stop:
			if (isPlaylistTrackPlaying())
			{
				Intent intent = new Intent("net.mivorio.dev31753.app33035.audio.action.STOP", null, this, AudioService.class);
				startService(intent);
			}
			break;
		case R.id.preferences:
			Intent intent = new Intent(this, PodcastPreferences.class);
			startActivity(intent);
			break;
		case R.id.download:
			if (audioCache != null)
			{
				audioCache.download(getCurrentFile(), false, false);
			}
			else
			{
				// Reuses the intent variable declared in the preferences case, since the whole
				// switch body is one scope; it is assigned before use here.
				intent = new Intent("net.mivorio.dev31753.app33035.AudioCache.action.DOWNLOAD", null, this, AudioCacheService.class);
				intent.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", getCurrentFile());
				intent.putExtra("net.mivorio.dev31753.app33035.extra.AUTOPLAY", false);
				startService(intent);
			}
			break;
		case R.id.cancel_download:
			if (audioCache != null)
			{
				audioCache.cancelDownload(getCurrentFile());
			}
			break;
		case R.id.goto_current_track:
			if (playlist != null)
			{
				int currentIndex = playlist.getCurrentIndex();
				if (currentIndex != -1)
				{
					loadTrack(currentIndex);
				}
				else
				{
					Toast.makeText(this, R.string.error_no_current_track, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();				
			}
			break;
		case R.id.rewind:
			if (isPlaylistTrackPlaying())
			{
				audioService.seekTo(0);
				if (audioCache != null && playlist != null)
				{
					AudioItem currentItem = playlist.getCurrentItem();
					if (currentItem != null)
					{
						audioCache.setPriority(currentItem.getUri(), 0);
					}
				}
				if (getSeekBar() != null && isCurrentTrackActive())
				{
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
			}
			break;
		case R.id.delete:
			if (audioCache != null)
			{
				audioCache.delete(getCurrentFile());
			}
			else
			{
				intent = new Intent("net.mivorio.dev31753.app33035.AudioCache.action.DELETE", null, this, AudioCacheService.class);
				intent.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", getCurrentFile());
				startService(intent);
			}
			break;
		default:
			if (!ActionBarHelper.handleMenuItem(this, item))
			{
				result = super.onOptionsItemSelected(item);
			}
			break;
		}
		return result;
	}
	
	@Override
	protected void onPause()
	{
		LifecycleTracker.pause();
		LifecycleTracker.onActivityPaused(this);
		super.onPause();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		switch (id)
		{
		case 0:
			AboutDialog.prepare(dialog);
			break;
		}
	}
	
	/**
	 * Sets the same visibility as updateDownloadMenu just before the menu is shown, but without
	 * comparing with the old state. Cancel appears here for both queued and downloading files.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (goToTrackItem != null)
		{
			if (playlist != null && audioService != null)
			{
				boolean playlistTrackPlaying = playlist.containsUri(audioService.getCurrentUri());
				int currentIndex = playlist.getCurrentIndex();
				goToTrackItem.setVisible(playlistTrackPlaying
						&& currentIndex != -1
						&& currentIndex != trackIndex);
			}
			else
			{
				goToTrackItem.setVisible(false);
			}
		}
		if (audioCache != null
				&& playlist != null)
		{
			String file = getCurrentFile();
			boolean enable = false;
			AudioItem item = playlist.getItem(trackIndex);
			if (item != null && item.isCacheable() && !audioCache.isCached(file))
			{
				enable = true;
			}
			if (downloadItem != null)
			{
				downloadItem.setVisible(enable && canDownload(getCurrentFile()));
			}
			if (cancelDownloadItem != null)
			{
				cancelDownloadItem.setVisible(enable && isQueuedOrDownloading(getCurrentFile()));
			}
			if (deleteItem != null)
			{
				deleteItem.setVisible(item != null && item.isCacheable() && audioCache.isCached(getCurrentFile()));
			}
		}
		else
		{
			if (downloadItem != null)
			{
				downloadItem.setVisible(false);
			}
			if (cancelDownloadItem != null)
			{
				cancelDownloadItem.setVisible(false);
			}
			if (deleteItem != null)
			{
				deleteItem.setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		LifecycleTracker.onActivityResumed(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() 
	{
		return super.onRetainNonConfigurationInstance();
	}
	
	/**
	 * The "Track" key is read back in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("Track", trackIndex);
	}

	/**
	 * Loads the playlist and track from the intent when none is held, reads the play mode, binds
	 * both services unless a binding is held or pending, and registers the three receivers.
	 * refreshSeekBar runs last, but it does nothing until the audio service connection supplies
	 * the service.
	 */
	@Override
	protected void onStart() 
	{
		super.onStart();
		LifecycleTracker.onActivityStarted(this);
		if (playlist == null)
		{
			Intent intent = getIntent();
			playlist = intent.getParcelableExtra("PLAYLIST");
		}
		if (playlist != null)
		{
			// A trackIndex kept from before a stop, or restored in onCreate, takes precedence over
			// the intent's TRACK_INDEX.
			if (trackIndex != -1)
			{
				loadTrack(trackIndex);
			}
			else
			{
				Intent intent = getIntent();
				if (intent != null)
				{
					int newTrackIndex = intent.getIntExtra("TRACK_INDEX", -1);
					if (newTrackIndex != -1)
					{
						loadTrack(newTrackIndex);
					}
				}
			}
		}
		playMode = PodcastPreferences.getPlayMode(this);
		if (!audioBound && !audioBindPending)
		{
			audioBindPending = true;
			Intent intent = new Intent("net.mivorio.dev31753.app33035.audio.action.START", null, this, AudioService.class);
			intent.putExtra("net.mivorio.dev31753.app33035.extra.PLAYER_TYPE", 2);
			bindService(intent, audioConnection , Context.BIND_AUTO_CREATE);        
		}
		if (!cacheBound && !cacheBindPending)
		{
			cacheBindPending = true;
			Intent intent = new Intent("net.mivorio.dev31753.app33035.AudioCache.action.START", null, this, AudioCacheService.class);
			bindService(intent, cacheConnection , Context.BIND_AUTO_CREATE);        
		}
		// The filter's actions must match the strings each receiver's onReceive tests; an action
		// left out here never reaches that receiver.
		if (audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("net.mivorio.dev31753.app33035.broadcast.STATE_CHANGED");
			filter.addAction("net.mivorio.dev31753.app33035.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("net.mivorio.dev31753.app33035.broadcast.POSITION_CHANGED");
			filter.addAction("net.mivorio.dev31753.app33035.broadcast.TRACK_CHANGED");
			filter.addAction("net.mivorio.dev31753.app33035.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        audioServiceReceiver = new Podcast6607_Episode$AudioServiceReceiver(this);
	        if (audioServiceReceiver != null)
	        {
	        	registerReceiver(audioServiceReceiver, filter);
	        }
		}
		if (fileDownloaderReceiver == null)
		{
			IntentFilter filter = new IntentFilter("net.mivorio.dev31753.app33035.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("net.mivorio.dev31753.app33035.FileDownloader.broadcast.PROGRESS");
			filter.addAction("net.mivorio.dev31753.app33035.FileDownloader.broadcast.CANCELLED");
			filter.addAction("net.mivorio.dev31753.app33035.FileDownloader.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        fileDownloaderReceiver = new Podcast6607_Episode$FileDownloaderReceiver(this);
	        if (fileDownloaderReceiver != null)
	        {
	        	registerReceiver(fileDownloaderReceiver, filter);
	        }
		}
		if (cacheReceiver == null)
		{
			IntentFilter filter = new IntentFilter("net.mivorio.dev31753.app33035.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.LOADED");
			filter.addAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.DOWNLOADING");
			filter.addAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.DELETED");
			filter.addAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.CANCELLED");
			filter.addAction("net.mivorio.dev31753.app33035.AudioCache.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        cacheReceiver = new Podcast6607_Episode$AudioCacheServiceReceiver(this);
	        if (cacheReceiver != null)
	        {
	        	registerReceiver(cacheReceiver, filter);
	        }
		}
		refreshSeekBar();
		Analytics.trackScreen(this, "Podcast Episode");
	}

	/**
	 * Undoes onStart: saves the cache under the file name the cache receiver's LOADED branch
	 * checks, unbinds and clears both services, unregisters all three receivers and drops cached
	 * views. The cache is saved first because audioCache is nulled once the cache is unbound.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		if (audioCache != null)
		{
			audioCache.saveCache("Podcast6607_cache.dat");
		}
		else
		{
			// Without a bound cache the save goes to AudioCacheService as an intent carrying the
			// same file name.
			Intent intent = new Intent("net.mivorio.dev31753.app33035.AudioCache.action.SAVE_CACHE", null, this, AudioCacheService.class);
			intent.putExtra("net.mivorio.dev31753.app33035.extra.FILENAME", "Podcast6607_cache.dat");
			startService(intent);
		}
		if (audioBound)
		{
			unbindService(audioConnection);
			audioBound = false;
			audioBindPending = false;
			audioService = null;
		}
		if (cacheBound)
		{
			unbindService(cacheConnection);
			cacheBound = false;
			cacheBindPending = false;
			audioCache = null;
		}
		if (audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (fileDownloaderReceiver != null)
		{
			unregisterReceiver(fileDownloaderReceiver);
			fileDownloaderReceiver = null;
		}
		if (cacheReceiver != null)
		{
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}
		// Views are dropped so the next start looks them up again; methods that use them re-find
		// them when null.
		statusText = null;
		seekBar = null;
		LifecycleTracker.stop();
		Analytics.endSession(this);
	}
}
