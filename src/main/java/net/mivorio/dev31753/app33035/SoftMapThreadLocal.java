package net.mivorio.dev31753.app33035;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * ThreadLocal holding a soft reference to a map.
 */
final class SoftMapThreadLocal extends ThreadLocal {
    @Override
    protected final Object initialValue() {
        // Gives each thread its own map, so get() never returns null on first use.
        return new SoftReference(new HashMap());
    }
}
