/*
 * Turns the audio cache service's broadcasts into screen updates on the episode activity it was
 * built with. The LOADED action is matched against the cache file name that the activity saves in
 * onStop. All other actions act only when the broadcast's file extra equals the episode's current
 * file. For most actions it sets the status line and then refreshes the download menu. When a
 * download finishes, or the file is already cached, it hides the progress bar. If the AUTOPLAY
 * extra is set, it also starts playback through the activity's startPlayback.
 */
package net.mivorio.dev31753.app33035;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Podcast6607_Episode$AudioCacheServiceReceiver
	extends BroadcastReceiver
{
	/**
	 * Activity whose package-private fields and methods every branch reads and updates; the
	 * activity registers this receiver in onStart and unregisters it in onStop.
	 */
	final Podcast6607_Episode episode;
	
	public Podcast6607_Episode$AudioCacheServiceReceiver(Podcast6607_Episode episode)
	{
		super();
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("net.mivorio.dev31753.app33035.AudioCache.broadcast.LOADED".equals(action))
		{
			String filename = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
			// LOADED names the cache file rather than an episode URI, so this compares against the
			// fixed file name passed to saveCache and to the SAVE_CACHE intent.
			if (filename != null 
					&& filename.equals("Podcast6607_cache.dat"))
			{
				episode.updateDownloadMenu();
			}
		}
		else if ("net.mivorio.dev31753.app33035.AudioCache.broadcast.DOWNLOADING".equals(action))
		{
			String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
			// The length check matters because getCurrentFile returns an empty string when no
			// track is loaded; without it, an empty FROM_URI would match an episode with nothing
			// shown.
			if (fromUri != null
					&& fromUri.length() > 0
					&& fromUri.equals(episode.getCurrentFile()))
			{
				episode.updateDownloadMenu();
			}
		}
		else if ("net.mivorio.dev31753.app33035.AudioCache.broadcast.DOWNLOADED".equals(action)
				|| "net.mivorio.dev31753.app33035.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))
		{
			String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0
					&& fromUri.equals(episode.getCurrentFile()))
			{
				episode.hideDownloadProgress();
				episode.updateDownloadMenu();
				// The AUTOPLAY extra defaults to false when absent, so a plain download only marks
				// the file DOWNLOADED; the activity's download-and-play path sets it to true.
				boolean autoplay = intent.getBooleanExtra("net.mivorio.dev31753.app33035.extra.AUTOPLAY", false);
				if (autoplay)
				{
					// Builds the same PLAY intent that playWithMode builds, with the episode's
					// track index and player type 2, so the service plays this playlist entry.
					Intent playIntent = new Intent("net.mivorio.dev31753.app33035.audio.action.PLAY", null, episode, AudioService.class);
					episode.setStatus(CacheState.PLAYING);
					// Records PLAYING in the cache together with the service's current position
					// when one is available; see updateCacheState.
					episode.updateCacheState(fromUri, CacheState.PLAYING);
					playIntent.putExtra("net.mivorio.dev31753.app33035.extra.TRACK_INDEX", episode.trackIndex);
					playIntent.putExtra("net.mivorio.dev31753.app33035.extra.PLAYER_TYPE", 2);
					episode.startPlayback(playIntent);
				}
				else
				{
					episode.setStatus(CacheState.DOWNLOADED);
					episode.updateCacheState(fromUri, CacheState.DOWNLOADED);
				}
			}
		}
		else if ("net.mivorio.dev31753.app33035.AudioCache.broadcast.DELETED".equals(action))
		{
			String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0
					&& fromUri.equals(episode.getCurrentFile()))
			{
				episode.setStatusText(context.getString(R.string.status_deleted));
				if (episode.handler != null)
				{
					// The handler is final and set in the activity's constructor, so the null
					// check only guards against an unset field; the runnable built from this
					// receiver runs after 4500 ms, leaving the deleted text up until then.
					episode.handler.postDelayed(new ReceiverUpdateRunnable(this), 4500);
				}
				Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
			}
		}
		else if ("net.mivorio.dev31753.app33035.AudioCache.broadcast.CANCELLED".equals(action))
		{
			String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0
					&& fromUri.equals(episode.getCurrentFile()))
			{
				episode.setStatus(CacheState.CANCELLED);
				episode.updateDownloadMenu();
			}
		}
		else if ("net.mivorio.dev31753.app33035.AudioCache.broadcast.ERROR".equals(action))
		{
			String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0
					&& fromUri.equals(episode.getCurrentFile()))
			{
				String error = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.ERROR_MESSAGE");
				// A non-empty message from the service replaces the generic ERROR label; a null or
				// empty message falls back to the label of CacheState.ERROR.
				if (error != null && error.length() > 0)
				{
					episode.setStatusText("Error: " + error);
				}
				else
				{
					episode.setStatus(CacheState.ERROR);
				}
				episode.updateDownloadMenu();
			}
		}
		else if ("net.mivorio.dev31753.app33035.AudioCache.broadcast.STATUS_CHANGE".equals(action))
		{
			String file = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILE");
			if (file != null && file.length() > 0
					&& file.equals(episode.getCurrentFile()))
			{
				String stateName = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.STATUS");
				if (stateName != null)
				{
					// valueOf needs the exact constant name and throws IllegalArgumentException
					// for any other text, so the sender must put CacheState names in the STATUS
					// extra.
					CacheState state = CacheState.valueOf(stateName);
					episode.setStatus(state);
					episode.updateDownloadMenu();
				}
			}
		}
	}
}
