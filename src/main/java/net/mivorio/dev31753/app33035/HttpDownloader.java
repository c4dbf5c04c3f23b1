/*
 * Helpers around HttpURLConnection. openConnection sets timeouts and optional headers without
 * sending anything. hasUnacceptableType checks the response content type against a list, and
 * downloadTo streams the body to disk. Callers open the connection, may check the type, then
 * download. downloadTo always disconnects, so the connection cannot be used afterwards.
 */
package net.mivorio.dev31753.app33035;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Locale;

final class HttpDownloader {
	private HttpDownloader() {
	}

	/**
	 * Opens a GET connection; accept and userAgent (either may be null) become request headers.
	 */
	static HttpURLConnection openConnection(final String uri, final String accept, final String userAgent,
			final int connectTimeout, final int readTimeout) throws IOException {
		// A malformed URI throws here as MalformedURLException, which is an IOException. No
		// request is sent until the response is read.
		final HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		connection.setConnectTimeout(connectTimeout);
		connection.setReadTimeout(readTimeout);
		if (accept != null) {
			connection.setRequestProperty("Accept", accept);
		}
		if (userAgent != null) {
			connection.setRequestProperty("User-Agent", userAgent);
		}
		return connection;
	}

	/**
	 * True when the response content type, without its parameters after ';', is in types.
	 */
	static boolean hasUnacceptableType(final URLConnection connection, final Collection types) {
		// Reading the content type sends the request if it has not been sent yet. A missing type
		// counts as acceptable.
		String type = connection.getContentType();
		if (type == null) {
			return false;
		}
		final int semicolon = type.indexOf(';');
		if (semicolon >= 0) {
			type = type.substring(0, semicolon);
		}
		// For example, "Audio/MP4; charset=x" becomes "audio/mp4", so types must hold lowercase
		// entries.
		return types.contains(type.trim().toLowerCase(Locale.US));
	}

	/**
	 * Writes the response body to file, reporting progress to the listener and stopping when it is
	 * cancelled. The body goes to a ".part" file that is renamed only when complete, so an
	 * interrupted or cancelled download never leaves a file that counts as downloaded.
	 *
	 * @throws IOException on a network or file error, or an HTTP status of 400 or above
	 */
	static void downloadTo(final HttpURLConnection connection, final File file,
			final DownloadProgressListener listener) throws IOException {
		// The partial file sits beside the target, which keeps the rename within the same
		// directory.
		final File part = new File(file.getPath() + ".part");
		try {
			final int status = connection.getResponseCode();
			if (status >= 400) {
				throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
			}
			// The length is -1 when the server sends none, and it is passed to the listener as it
			// is.
			final long total = connection.getContentLength();
			final InputStream in = connection.getInputStream();
			final OutputStream out = new FileOutputStream(part);
			try {
				final byte[] buffer = new byte[8192];
				long bytes = 0;
				int count;
				// The flag is checked before every read, so a cancel stops the loop at the next
				// buffer of up to 8192 bytes.
				while (!listener.cancelled && (count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					bytes += count;
					listener.onProgress(bytes, total);
				}
			} finally {
				out.close();
				in.close();
			}
			// A cancelled download skips the rename and throws nothing, so callers learn of the
			// cancel only from listener.cancelled.
			if (!listener.cancelled && !part.renameTo(file)) {
				throw new IOException("Unable to rename '" + part + "' to '" + file + "'");
			}
		} finally {
			// Removes whatever is left of the partial file. After a successful rename there is
			// nothing left to remove.
			part.delete();
			connection.disconnect();
		}
	}
}
