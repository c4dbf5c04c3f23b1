/*
 * Fixes the feed id at 3, so callers pass only the context and URL.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;

/**
 * Feed slot 3.
 */
final class FeedLoaderThree extends FeedLoader {
    FeedLoaderThree(Context context, String feedUrl) {
        super(context, 3, feedUrl);
    }
}
