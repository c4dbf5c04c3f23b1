package net.mivorio.dev31753.app33035;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver
{
	final AudioCacheService service;

	public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service)
	{
		super();
		this.service = service;
	}

	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("net.mivorio.dev31753.app33035.AudioCacheSaver.broadcast.SAVED".equals(action))
		{
			String file = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
			// Only the reply for the file being saved is handled.
			if (file != null && file.equals(this.service.savingFile))
			{
				this.service.broadcastSaved(file);
				this.service.saving = false;
				this.service.savingFile = "";
				// SAVED, CANCELLED and ERROR all go on to load the pending file. A failed save
				// does not block a queued file switch.
				if (this.service.pendingFileName != null && this.service.pendingFileName.length() > 0)
				{
					// saveCache clears savingFile just before this point, and loadCache also
					// clears pendingFileName when it matches.
					this.service.loadCache(this.service.pendingFileName);
					this.service.pendingFileName = "";
				}
			}
		}
		else if ("net.mivorio.dev31753.app33035.AudioCacheSaver.broadcast.CANCELLED".equals(action))
		{
			String file = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
			if (file != null && file.equals(this.service.savingFile))
			{
				this.service.broadcastCancelled(file);
				this.service.saving = false;
				this.service.savingFile = "";
				if (this.service.pendingFileName != null && this.service.pendingFileName.length() > 0)
				{
					this.service.loadCache(this.service.pendingFileName);
					this.service.pendingFileName = "";
				}
			}
		}
		else if ("net.mivorio.dev31753.app33035.AudioCacheSaver.broadcast.ERROR".equals(action))
		{
			String file = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
			if (file != null && file.equals(this.service.savingFile))
			{
				this.service.broadcastError();
				this.service.saving = false;
				this.service.savingFile = "";
				if (this.service.pendingFileName != null && this.service.pendingFileName.length() > 0)
				{
					this.service.loadCache(this.service.pendingFileName);
					this.service.pendingFileName = "";
				}
			}
		}
	}
}
