package net.mivorio.dev31753.app33035;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver
{
	final AudioCacheService service;

	public AudioCacheService$FileDownloaderReceiver(AudioCacheService service)
	{
		super();
		this.service = service;
	}

	public void onReceive(Context ctx, Intent intent)
	{
		String action = intent.getAction();
		if ("net.mivorio.dev31753.app33035.FileDownloader.broadcast.DOWNLOADING".equals(action))
		{
			String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0)
			{
				// Events are ignored for uris the current map has no data for, for example after
				// the cache file was switched mid-download.
				boolean isLoaded = this.service.cache.isLoaded(fromUri);
				if (isLoaded)
				{
					String toUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.TO_PATH");
					this.service.cache.setState(fromUri, CacheState.DOWNLOADING);
					this.service.broadcastDownloading(fromUri, toUri);
				}
			}
		}

		// This is a separate if, not an else-if. It still matches at most one branch, because the
		// action strings differ.
		if ("net.mivorio.dev31753.app33035.FileDownloader.broadcast.DOWNLOADED".equals(action))
		{
			String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0)
			{
				boolean isLoaded = this.service.cache.isLoaded(fromUri);
				if (isLoaded)
				{
					String toUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.TO_PATH");
					// A finished download is locked before its state changes, so listeners
					// notified of DOWNLOADED already see it locked.
					this.service.cache.setLocked(fromUri, true);
					this.service.cache.setState(fromUri, CacheState.DOWNLOADED);
					boolean autoPlay = intent.getBooleanExtra("net.mivorio.dev31753.app33035.extra.AUTOPLAY", false);
					this.service.broadcastDownloaded(fromUri, toUri, autoPlay);
				}
			}
		}
		else if ("net.mivorio.dev31753.app33035.FileDownloader.broadcast.CANCELLED".equals(action))
		{
			String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0)
			{
				boolean isLoaded = this.service.cache.isLoaded(fromUri);
				if (isLoaded)
				{
					this.service.cache.setState(fromUri, CacheState.CANCELLED);
				}
			}
		}
		else if ("net.mivorio.dev31753.app33035.FileDownloader.broadcast.ERROR".equals(action))
		{
			String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0)
			{
				boolean isLoaded = this.service.cache.isLoaded(fromUri);
				if (isLoaded)
				{
					this.service.cache.setState(fromUri, CacheState.ERROR);
					String msg = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.ERROR_MESSAGE");
					// A non-empty message from the downloader gets its own error broadcast.
					// Without one, the generic error with an empty FILE extra is sent.
					if (msg != null && msg.length() > 0)
					{
						this.service.broadcastFileError(msg);
					}
					else
						this.service.broadcastError();
				}
			}
		}
	}
}
