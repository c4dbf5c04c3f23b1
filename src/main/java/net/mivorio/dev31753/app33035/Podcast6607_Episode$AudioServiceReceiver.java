/*
 * Reacts to playback broadcasts from the audio service for the episode activity it holds. A state
 * change is applied only when the broadcast's item is the one this screen shows. That means player
 * type 2, a playlist, and a playlist current index equal to the activity's trackIndex with a
 * matching current item. Any other state change resets the screen to not-playing. Position updates
 * move the seek bar and store the position as the file's cache priority. A track change reloads
 * the screen for the new index.
 */
package net.mivorio.dev31753.app33035;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast6607_Episode$AudioServiceReceiver
	extends BroadcastReceiver
{
	final Podcast6607_Episode episode;
	
	public Podcast6607_Episode$AudioServiceReceiver(Podcast6607_Episode episode)
	{
		super();
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("net.mivorio.dev31753.app33035.broadcast.STATE_CHANGED".equals(action))
		{
			String stateName = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.STATE");
			int playerType = intent.getIntExtra("net.mivorio.dev31753.app33035.extra.PLAYER_TYPE", 0);
			AudioItem item = intent.getParcelableExtra("net.mivorio.dev31753.app33035.extra.CURRENT_ITEM");
			// The checks run in order and short-circuit, so the playlist is known to be non-null
			// before getCurrentIndex and getCurrentItem are called; a playing item from another
			// player type or another track falls to the reset branch.
			if (playerType == 2
					&& episode.playlist != null 
					&& item != null 
					&& episode.playlist.getCurrentIndex() == episode.trackIndex
					&& item.matches(episode.playlist.getCurrentItem()))
			{
				episode.onPlaybackState(PlaybackState.valueOf(stateName));
				if (PlaybackState.valueOf(stateName) == PlaybackState.Playing)
				{
					// The go-to-current-track menu item depends on what is playing, so it is
					// recomputed only once playback has actually started.
					episode.updateGoToItem();
				}
			}
			else 
			{
				// When the broadcast concerns some other track, shows play rather than pause,
				// zeroes the seek bar and stops the position timer.
				episode.resetProgress();
				episode.updateControls(false);
				episode.stopPositionTimer();
			}
		}
		else if ("net.mivorio.dev31753.app33035.broadcast.POSITION_CHANGED".equals(action))
		{
			String file = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILE");
			// isCurrentFile rejects null and empty names, so position broadcasts for other files,
			// or with no FILE extra, are ignored.
			if (episode.isCurrentFile(file))
			{
				int position = intent.getIntExtra("net.mivorio.dev31753.app33035.extra.SEEK_POSITION", 0);
				if (episode.getSeekBar() != null)
				{
					episode.seekBar.setProgress(position);
					episode.setCurrentTimeText(TimeFormat.formatPosition(position));
				}
				if (episode.audioCache != null)
				{
					// The last heard position is kept as the file's priority in the cache;
					// restoreProgress and refreshSeekBar read it back to show where playback left
					// off.
					episode.audioCache.setPriority(file, position);
				}
			}
		}
		else if ("net.mivorio.dev31753.app33035.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
		{
			// nothing to update for this broadcast
		}
		else if ("net.mivorio.dev31753.app33035.broadcast.TRACK_CHANGED".equals(action))
		{
			int newTrackIndex = intent.getIntExtra("net.mivorio.dev31753.app33035.extra.TRACK_INDEX", -1);
			// A missing extra yields -1; reloading happens only when the index differs, which
			// avoids redrawing the same track on every broadcast.
			if (newTrackIndex != episode.trackIndex)
			{
				episode.loadTrack(newTrackIndex);
			}
		}
		else if ("net.mivorio.dev31753.app33035.broadcast.ERROR".equals(action))
		{
			if (episode.audioService != null)
			{
				episode.setStatus(CacheState.ERROR);
			}
		}
	}
}
