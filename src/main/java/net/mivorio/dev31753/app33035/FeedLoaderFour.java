/*
 * Fixes the feed id at 4, so callers pass only the context and URL.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;

/**
 * Feed slot 4.
 */
final class FeedLoaderFour extends FeedLoader {
    FeedLoaderFour(Context context, String feedUrl) {
        super(context, 4, feedUrl);
    }
}
