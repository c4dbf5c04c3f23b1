/*
 * A one-method listener that the image loader hands each drawable it obtains.
 */
package net.mivorio.dev31753.app33035;

import android.graphics.drawable.Drawable;

/**
 * Runs on the loader's handler thread; it is not called when the download yields null.
 */
public interface ImageDrawableCallback {
    void onDrawableLoaded(Drawable drawable);
}
