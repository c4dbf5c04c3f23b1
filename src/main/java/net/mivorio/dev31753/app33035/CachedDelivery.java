/*
 * Runs on the loader's handler thread and hands a cached bitmap to a request's callback, reading
 * the cache again at the moment of delivery.
 */
package net.mivorio.dev31753.app33035;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class CachedDelivery implements Runnable {
    final LoadRequest request;
    final LoaderWorker worker;

    CachedDelivery(LoaderWorker loaderWorker, LoadRequest loadRequest) {
        this.worker = loaderWorker;
        this.request = loadRequest;
    }

    @Override
    public final void run() {
        if (this.request.callback != null) {
            // The cache holds soft references, so the bitmap may have been cleared since the
            // worker checked it; in that case no callback fires.
            Bitmap cached = this.worker.loader.cache.get(this.request.url);
            if (cached != null) {
                this.request.callback.onDrawableLoaded(new BitmapDrawable(cached));
            }
        }
    }
}
