package net.mivorio.dev31753.app33035;

import android.graphics.Bitmap;

/**
 * Bitmap store keyed by URL. Callers check both contains and a non-null get.
 */
public interface ImageCache {
    Bitmap get(String key);

    void put(String key, Bitmap bitmap);

    boolean contains(String key);
}
