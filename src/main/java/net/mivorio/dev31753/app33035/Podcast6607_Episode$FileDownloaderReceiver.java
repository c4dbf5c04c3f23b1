/*
 * Shows the file downloader's progress, cancellation and error broadcasts on the episode activity
 * it was built with. Each branch first checks that the FROM_URI extra equals the episode's current
 * file. It then writes the status line, moves or hides the download progress bar, and refreshes
 * the download menu. DOWNLOADED is in the activity's filter for this receiver but has no branch
 * here, so it changes nothing.
 */
package net.mivorio.dev31753.app33035;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast6607_Episode$FileDownloaderReceiver
	extends BroadcastReceiver
{
	final Podcast6607_Episode episode;
	
	public Podcast6607_Episode$FileDownloaderReceiver(Podcast6607_Episode episode)
	{
		super();
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("net.mivorio.dev31753.app33035.FileDownloader.broadcast.PROGRESS".equals(action))
		{
			String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
			// A non-empty match is required because getCurrentFile returns an empty string when no
			// track is loaded.
			if (fromUri != null && fromUri.length() > 0
					&& fromUri.equals(episode.getCurrentFile()))
			{
				long progress = intent.getLongExtra("net.mivorio.dev31753.app33035.extra.PROGRESS_BYTES", 0);
				long total = intent.getLongExtra("net.mivorio.dev31753.app33035.extra.TOTAL_BYTES", 0);
				// A total of 0 means the size is unknown, so only the byte count is shown and the
				// progress bar is left unchanged. A known total gives both a formatted fraction
				// and a bar.
				if (total > 0)
				{
					episode.setStatusText("Downloading " + TimeFormat.formatProgress(progress, total, 
							episode.getString(R.string.progress_size_format_string)));
					// Both values go through toKilobytes before reaching ProgressBar.setMax and
					// setProgress, which take ints, so large byte counts stay in int range.
					// updateDownloadProgress hides the bar once position reaches total.
					episode.updateDownloadProgress(TimeFormat.toKilobytes(progress), TimeFormat.toKilobytes(total));
				}
				else
				{
					episode.setStatusText("Downloading " + TimeFormat.formatBytes(progress, "%.1f %s"));
				}
				episode.updateDownloadMenu();
			}
		}
		else if ("net.mivorio.dev31753.app33035.FileDownloader.broadcast.CANCELLED".equals(action))
		{
			String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0
					&& fromUri.equals(episode.getCurrentFile()))
			{
				episode.setStatus(CacheState.CANCELLED);
				// A cancelled or failed download leaves no progress to show, so the bar is hidden
				// before the menu is refreshed.
				episode.hideDownloadProgress();
				episode.updateDownloadMenu();
			}
		}
		else if ("net.mivorio.dev31753.app33035.FileDownloader.broadcast.ERROR".equals(action))
		{
			String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
			if (fromUri != null && fromUri.length() > 0
					&& fromUri.equals(episode.getCurrentFile()))
			{
				String error = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.ERROR_MESSAGE");
				if (error != null && error.length() > 0)
				{
					episode.setStatusText("Error: " + error);
				}
				else
				{
					episode.setStatus(CacheState.ERROR);
				}
				episode.hideDownloadProgress();
				episode.updateDownloadMenu();
			}
		}
	}
}
