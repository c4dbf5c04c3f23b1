/*
 * Opens an HTTP connection to the given address and decodes the response body into a bitmap. The
 * connection is always torn down afterwards. Any I/O failure yields null instead of an exception,
 * so callers must check the result.
 */
package net.mivorio.dev31753.app33035;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches and decodes an image over HTTP on the caller's (background) thread.
 */
final class BitmapDownloader {
    private BitmapDownloader() {
    }

    /**
     * Returns null when the fetch fails or the data is not an image.
     */
    static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            try {
                // The decoder may skip ahead, and a network stream can skip short.
                return BitmapFactory.decodeStream(new SkipFullyInputStream(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A malformed URL, an unreachable host or an HTTP error status all end here.
            // decodeStream itself returns null for data it cannot read.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
