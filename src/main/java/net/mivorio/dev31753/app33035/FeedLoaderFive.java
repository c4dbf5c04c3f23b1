/*
 * Fixes the feed id at 5, so callers pass only the context and URL.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;

/**
 * Feed slot 5.
 */
final class FeedLoaderFive extends FeedLoader {
    FeedLoaderFive(Context context, String feedUrl) {
        super(context, 5, feedUrl);
    }
}
