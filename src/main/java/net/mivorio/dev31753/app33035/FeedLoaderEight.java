/*
 * Fixes the feed id at 8, so callers pass only the context and URL.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;

/**
 * Feed slot 8.
 */
final class FeedLoaderEight extends FeedLoader {
    FeedLoaderEight(Context context, String feedUrl) {
        super(context, 8, feedUrl);
    }
}
