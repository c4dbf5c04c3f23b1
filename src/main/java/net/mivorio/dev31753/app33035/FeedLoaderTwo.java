/*
 * Fixes the feed id at 2, so callers pass only the context and URL.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;

/**
 * Feed slot 2.
 */
final class FeedLoaderTwo extends FeedLoader {
    FeedLoaderTwo(Context context, String feedUrl) {
        super(context, 2, feedUrl);
    }
}
