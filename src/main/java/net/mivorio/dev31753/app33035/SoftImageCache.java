package net.mivorio.dev31753.app33035;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Holds bitmaps through soft references, so the collector may clear them. A key can then remain
 * while get returns null.
 */
public final class SoftImageCache implements ImageCache {
    private final HashMap map;

    public SoftImageCache() {
        this.map = new HashMap();
    }

    @Override
    public final Bitmap get(String key) {
        // Call only for keys where contains is true.
        return (Bitmap) ((SoftReference) this.map.get(key)).get();
    }

    @Override
    public final void put(String key, Bitmap bitmap) {
        this.map.put(key, new SoftReference(bitmap));
    }

    @Override
    public final boolean contains(String key) {
        return this.map.containsKey(key);
    }
}
