/*
 * Fixes the feed id at 1, so callers pass only the context and URL.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;

/**
 * Feed slot 1.
 */
final class FeedLoaderOne extends FeedLoader {
    FeedLoaderOne(Context context, String feedUrl) {
        super(context, 1, feedUrl);
    }
}
