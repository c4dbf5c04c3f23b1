/*
 * An IntentService that downloads one URI for each start intent into a file or directory, and
 * reports start, progress, completion, error and cancellation as broadcast intents. onHandleIntent
 * reads the extras and passes them to downloadFile. downloadFile works out the target file, holds
 * a Wi-Fi lock, and opens the connection through HttpDownloader. It then hands the connection, the
 * file and a DownloadProgressListener to HttpDownloader.downloadTo. CANCEL intents arrive through
 * onStartCommand on the main thread while downloads run on the worker thread, so currentUri,
 * cancelled and the listener's flag are the state the two sides share.
 */
package net.mivorio.dev31753.app33035;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

public class FileDownloader extends IntentService {
	/**
	 * Holds the string URI of the file currently being downloaded.
	 */
	private volatile String currentUri;
	/**
	 * Receives notification of downloaded bytes. Used to determine when the
	 * user cancelled the operation.
	 */
	DownloadProgressListener listener;
	/**
	 * Flag set when the download is cancelled.
	 */
	private volatile boolean cancelled;

	/**
	 * Default Constructor
	 */
	public FileDownloader() {
		super("FileDownloader");
	}

	/**
	 * Returns the target file when it already exists and overwrite is false, or after a download
	 * attempt. Returns null for a null URI or destination, or after an IOException, which is
	 * broadcast as an error.
	 */
	private File downloadFile(String uri, String destination,
			String acceptTypes, Collection unacceptableTypes,
			boolean overwrite) {
		if (uri == null || destination == null) {
			return null;
		}
		final File dest = new File(destination);
		File file;
		// An existing directory gets a file named from the URI placed inside it, and any other
		// path is used as the file itself.
		if (dest.isDirectory()) {
			String filename = URLUtil.guessFileName(uri, null, null);
			if (filename == null) {
				throw new IllegalArgumentException("Could not determine filename.");
			}
			file = new File(dest, filename);
		} else {
			file = dest;
		}
		// Nothing is broadcast here, so onHandleIntent's DOWNLOADED broadcast is the only notice
		// that the existing file was reused.
		if (!overwrite && file.exists()) {
			return file;
		}
		final WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		final WifiLock wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
		try {
			if (wifiLock != null) {
				// Without reference counting, the single release in the finally block frees the
				// lock no matter how often it was acquired.
				wifiLock.setReferenceCounted(false);
				try {
					wifiLock.acquire();
				} catch (UnsupportedOperationException e) {
					e.printStackTrace();
				}
			}
			// broadcast start downloading
			String filePath = file.getAbsolutePath();
			Intent broadcast = new Intent();
			broadcast.setAction("net.mivorio.dev31753.app33035.FileDownloader.broadcast.DOWNLOADING");
			broadcast.addCategory(Intent.CATEGORY_DEFAULT);
			broadcast.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", uri);
			broadcast.putExtra("net.mivorio.dev31753.app33035.extra.TO_PATH", filePath);
			sendBroadcast(broadcast);
			// A fresh listener is made for each download and kept in the field, so onStartCommand
			// and onDestroy can set its cancelled flag.
			listener = new DownloadProgressListener(this, uri);
			if (uri == null) {
				throw new IllegalArgumentException("spec cannot be null");
			}
			final HttpURLConnection connection = HttpDownloader.openConnection(uri, acceptTypes, null, 30000, 60000);
			if (connection != null) {
				// A response whose content type matches the unacceptable list becomes a
				// FileNotFoundException, which the catch below broadcasts as an error.
				if (unacceptableTypes != null && HttpDownloader.hasUnacceptableType(connection, unacceptableTypes)) {
					throw new FileNotFoundException("Unacceptable content-type.");
				} else {
					HttpDownloader.downloadTo(connection, file, listener);
				}
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			// broadcast error
			broadcastError(uri, e.getMessage());
		} finally {
			// The isHeld check covers the case where acquire threw and the lock was never taken.
			if (wifiLock != null && wifiLock.isHeld()) {
				wifiLock.release();
			}
		}
		return null;
	}
	
	private void broadcastCancelled(String uri) {
		Intent broadcast = new Intent();
		broadcast.setAction("net.mivorio.dev31753.app33035.FileDownloader.broadcast.CANCELLED");
		broadcast.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", uri);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(broadcast);
	}

	private void broadcastError(String uri, String errorMessage) {
		Intent broadcast = new Intent();
		broadcast.setAction("net.mivorio.dev31753.app33035.FileDownloader.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", uri);
		broadcast.putExtra("net.mivorio.dev31753.app33035.extra.ERROR_MESSAGE", errorMessage);
		sendBroadcast(broadcast);
	}
	
	/**
	 * Not private, so other classes in the package can report bytes received so far and the total
	 * for a URI.
	 */
	final void broadcastProgress(String uri, long numBytes, long totalBytes) {
		Intent broadcast = new Intent();
		broadcast.setAction("net.mivorio.dev31753.app33035.FileDownloader.broadcast.PROGRESS");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", uri);
		broadcast.putExtra("net.mivorio.dev31753.app33035.extra.PROGRESS_BYTES", numBytes);
		broadcast.putExtra("net.mivorio.dev31753.app33035.extra.TOTAL_BYTES", totalBytes);
		sendBroadcast(broadcast);
	}

	@Override
	public void onDestroy() {
		// Both flags are set before the service is torn down, so onHandleIntent reports a
		// cancellation rather than success once downloadFile returns.
		cancelled = true;
		if (listener != null) listener.cancelled = true;
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// we need at least a URI to work
		currentUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
		String toPath = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.TO_PATH");
		String acceptTypes = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.ACCEPT_HEADER");
		ArrayList<String> unacceptableTypes = intent.getStringArrayListExtra("net.mivorio.dev31753.app33035.extra.UNACCEPTABLE_MIME_TYPES");
		// When the extra is absent, an existing file is overwritten by default.
		boolean overwrite = intent.getBooleanExtra("net.mivorio.dev31753.app33035.extra.OVERWRITE", true);
		if (currentUri == null || toPath == null) {
			// The URI in this error may be null when only the path was supplied.
			broadcastError(currentUri, "Invalid Parameters");
		} else {
			File downloaded = downloadFile(currentUri, toPath, acceptTypes, unacceptableTypes, overwrite);
			// Cancellation is checked first, so a cancelled download that still returned a file is
			// reported only as cancelled.
			if (cancelled) {
				broadcastCancelled(currentUri);
			} else if (downloaded != null) {
				// Autoplay defaults to false and is only passed through to DOWNLOADED receivers.
				boolean autoplay = intent.getBooleanExtra("net.mivorio.dev31753.app33035.extra.AUTOPLAY", false);
				String currentPath = downloaded.getAbsolutePath();
				// broadcast downloaded event
				Intent broadcast = new Intent();
				broadcast.setAction("net.mivorio.dev31753.app33035.FileDownloader.broadcast.DOWNLOADED");
				broadcast.addCategory(Intent.CATEGORY_DEFAULT);
				broadcast.putExtra("net.mivorio.dev31753.app33035.extra.FROM_URI", currentUri);
				broadcast.putExtra("net.mivorio.dev31753.app33035.extra.TO_PATH", currentPath);
				broadcast.putExtra("net.mivorio.dev31753.app33035.extra.AUTOPLAY", autoplay);
				sendBroadcast(broadcast);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String intentAction = intent.getAction();
			if (intentAction != null) {
				if (intentAction.equals("net.mivorio.dev31753.app33035.FileDownloader.action.CANCEL")) { 
					String forUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
					// A CANCEL with no URI stops whatever is running. With a URI it applies only
					// when that URI equals currentUri, and an empty URI matches nothing. For
					// example, while a.mp3 downloads, a cancel for b.mp3 is ignored.
					if (forUri == null || (forUri.length() > 0 && forUri.equals(currentUri))) {
						cancelled = true;
						if (listener != null) listener.cancelled = true;
						broadcastCancelled(currentUri);
						stopSelf();
					}
					// CANCEL intents never reach the queue for onHandleIntent, whether or not they
					// matched.
					return START_NOT_STICKY;
				}
			}
		}
		// All other intents go to the IntentService queue and are handled one at a time on the
		// worker thread.
		return super.onStartCommand(intent, flags, startId);
	}
}
