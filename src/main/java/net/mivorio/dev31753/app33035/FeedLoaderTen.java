/*
 * Fixes the feed id at 10, so callers pass only the context and URL.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;

/**
 * Feed slot 10.
 */
final class FeedLoaderTen extends FeedLoader {
    FeedLoaderTen(Context context, String feedUrl) {
        super(context, 10, feedUrl);
    }
}
