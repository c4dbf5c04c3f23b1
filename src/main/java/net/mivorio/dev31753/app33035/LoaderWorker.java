/*
 * Drains the loader's queue in order on the background thread. It posts a delivery for each cache
 * hit and each successful download, and it returns once the queue is empty.
 */
package net.mivorio.dev31753.app33035;

import android.graphics.Bitmap;

final class LoaderWorker implements Runnable {
    final ImageLoader loader;

    private LoaderWorker(ImageLoader imageLoader) {
        this.loader = imageLoader;
    }

    LoaderWorker(ImageLoader imageLoader, byte b) {
        this(imageLoader);
    }

    @Override
    public final void run() {
        synchronized (this) {
            while (this.loader.queue.size() > 0) {
                LoadRequest request = (LoadRequest) this.loader.queue.remove(0);
                // Both checks are needed because a soft cache entry can remain while its bitmap is
                // cleared.
                if (this.loader.cache.contains(request.url) && this.loader.cache.get(request.url) != null) {
                    this.loader.handler.post(new CachedDelivery(this, request));
                    continue;
                }
                Bitmap bitmap = BitmapDownloader.download(request.url);
                // A failed download posts nothing, so that request's callback is not called.
                if (bitmap != null) {
                    this.loader.cache.put(request.url, bitmap);
                    this.loader.handler.post(new DrawableDelivery(this, request, bitmap));
                }
            }
        }
    }
}
