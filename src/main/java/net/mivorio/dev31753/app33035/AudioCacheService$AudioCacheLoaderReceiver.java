package net.mivorio.dev31753.app33035;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver
{
	final AudioCacheService service;

	public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service)
	{
		super();
		this.service = service;
	}

	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("net.mivorio.dev31753.app33035.AudioCacheLoader.broadcast.LOADED".equals(action))
		{
			String filename = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
			// Replies for any file other than the one being loaded are ignored. This drops stale
			// results after a newer load has started.
			if (filename != null && filename.equals(this.service.loadingFile))
			{
				this.service.cacheFileName = filename;
				// The loaded map replaces the current one outright. Any unsaved changes in the old
				// map are lost.
				this.service.cache = (AudioCacheMap) intent.getParcelableExtra("net.mivorio.dev31753.app33035.extra.AUDIO_CACHE");
				if (filename.equals(this.service.pendingFileName))
					this.service.pendingFileName = "";
				// The new map needs its own listener, because the one from onCreate stays on the
				// old map.
				this.service.cache.addListener(new ReceiverStateListener(this));
				// LOADED is sent before the loading flags are cleared, so a receiver that calls
				// loadCache for this file in response is still treated as a duplicate.
				this.service.broadcastLoaded(filename);
				this.service.loading = false;
				this.service.loadingFile = "";
			}
		}
		else if ("net.mivorio.dev31753.app33035.AudioCacheLoader.broadcast.CANCELLED".equals(action))
		{
			String file = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
			if (file != null && file.equals(this.service.loadingFile))
			{
				this.service.broadcastCancelled(file);
				this.service.loading = false;
				this.service.loadingFile = "";
			}
		}
		else if ("net.mivorio.dev31753.app33035.AudioCacheLoader.broadcast.ERROR".equals(action))
		{
			String file = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
			if (file != null && file.equals(this.service.loadingFile))
			{
				this.service.broadcastError();
				this.service.loading = false;
				this.service.loadingFile = "";
			}
		}
	}
}
