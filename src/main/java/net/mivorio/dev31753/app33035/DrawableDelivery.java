/*
 * Delivers a freshly downloaded bitmap to a request's callback on the handler thread, wrapping it
 * in a new drawable.
 */
package net.mivorio.dev31753.app33035;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class DrawableDelivery implements Runnable {
    /**
     * The bitmap is carried here, so delivery does not depend on the soft cache still holding it.
     */
    final Bitmap bitmap;
    final LoadRequest request;
    final LoaderWorker worker;

    DrawableDelivery(LoaderWorker loaderWorker, LoadRequest loadRequest, Bitmap bitmap) {
        this.worker = loaderWorker;
        this.request = loadRequest;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        if (this.request.callback != null) {
            this.request.callback.onDrawableLoaded(new BitmapDrawable(this.bitmap));
        }
    }
}
