/*
 * Throttles download progress reports to FileDownloader and carries the cancel flag that the
 * download loop polls between reads. Each download has its own instance, named by its URI.
 */
package net.mivorio.dev31753.app33035;

import android.os.SystemClock;

/**
 * Told of the bytes written by HttpDownloader.downloadTo, and read by it to stop when the download
 * is cancelled (set from the main thread, hence volatile).
 */
final class DownloadProgressListener {
	final FileDownloader downloader;
	final String uri;
	volatile boolean cancelled;
	/**
	 * Progress is broadcast at most every 500 ms (and always at the end), since each broadcast
	 * makes the screens rebuild their menus.
	 */
	private long nextReport;

	/**
	 * The uri is sent back with every report so that the receiver can tell downloads apart.
	 */
	DownloadProgressListener(final FileDownloader downloader, final String uri) {
		this.downloader = downloader;
		this.uri = uri;
	}

	/**
	 * @param bytes - bytes written so far
	 * @param total - content length, or -1 when unknown
	 */
	void onProgress(final long bytes, final long total) {
		// elapsedRealtime is not moved by changes to the wall clock.
		final long now = SystemClock.elapsedRealtime();
		// nextReport starts at 0, so the first call always reports. After a report at time t,
		// calls before t + 500 are skipped unless bytes equals total.
		if (now >= this.nextReport || bytes == total) {
			this.nextReport = now + 500;
			this.downloader.broadcastProgress(this.uri, bytes, total);
		}
	}
}
