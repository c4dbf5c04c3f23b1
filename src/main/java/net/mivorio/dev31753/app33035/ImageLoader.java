/*
 * Loads bitmaps by URL. A cache hit is returned at once. Otherwise a request joins a shared queue
 * that one background worker drains, and the result comes back through the handler. The handler
 * binds to the thread that builds the loader, so create must run on a thread that has a Looper.
 */
package net.mivorio.dev31753.app33035;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ArrayList;

public class ImageLoader {
    private static final String TAG = ImageLoader.class.getName();
    final ImageCache cache;
    final Handler handler;
    private final LoaderWorker loaderRunnable;
    final ArrayList queue;
    private Thread thread;

    private ImageLoader(ImageCache imageCache) {
        this.handler = new Handler();
        this.loaderRunnable = new LoaderWorker(this, (byte) 0);
        this.thread = new Thread(this.loaderRunnable);
        this.cache = imageCache;
        this.queue = new ArrayList();
    }

    public static ImageLoader create() {
        return new ImageLoader(new SoftImageCache());
    }

    /**
     * Returns null when the image is not ready, and the callback receives it later. A key whose
     * soft bitmap was cleared falls through and is queued again.
     */
    public final Drawable loadDrawable(String imageUrl, ImageDrawableCallback callback) {
        if (this.cache.contains(imageUrl)) {
            Bitmap cachedBitmap = this.cache.get(imageUrl);
            if (cachedBitmap != null) {
                return new BitmapDrawable(cachedBitmap);
            }
        }
        LoadRequest newRequest = new LoadRequest(this, (byte) 0);
        newRequest.url = imageUrl;
        newRequest.callback = callback;
        this.queue.add(newRequest);
        // A Thread can only be started once, so a finished worker gets a new Thread around the
        // same runnable. A worker that is still running takes the new request from the queue
        // itself.
        if (this.thread.getState() == Thread.State.NEW) {
            this.thread.start();
        } else if (this.thread.getState() == Thread.State.TERMINATED) {
            this.thread = new Thread(this.loaderRunnable);
            this.thread.start();
        }

        return null;
    }
}
