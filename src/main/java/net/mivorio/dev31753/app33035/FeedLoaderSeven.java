/*
 * Fixes the feed id at 7, so callers pass only the context and URL.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;

/**
 * Feed slot 7.
 */
final class FeedLoaderSeven extends FeedLoader {
    FeedLoaderSeven(Context context, String feedUrl) {
        super(context, 7, feedUrl);
    }
}
