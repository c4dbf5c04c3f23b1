/*
 * Hands out SimpleDateFormat instances set to UTC, cached per thread and per pattern. Each
 * thread's map sits behind a soft reference, so a thread reuses its own formatters and the map can
 * be reclaimed under memory pressure.
 */
package net.mivorio.dev31753.app33035;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Per-thread cache of UTC date formats, keyed by pattern.
 */
final class DateFormatCache {
    private static final ThreadLocal formatCache = new SoftMapThreadLocal();

    public static SimpleDateFormat getFormat(String format, boolean localized) {
        Map threadCache = (Map)((SoftReference)formatCache.get()).get();
        // The collector may have cleared the soft reference, in which case a new map and reference
        // replace it.
        if (threadCache == null) {
            threadCache = new HashMap();
            formatCache.set(new SoftReference(threadCache));
        }

        // The key is the pattern alone, so asking for one pattern with different localized flags
        // returns whichever formatter was created first.
        SimpleDateFormat dateFormat = (SimpleDateFormat)threadCache.get(format);

        if (dateFormat == null) {
            dateFormat = localized
                    ? new SimpleDateFormat(format, Locale.getDefault())
                    : new SimpleDateFormat(format, Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            threadCache.put(format, dateFormat);
        }

        return dateFormat;
    }
}
