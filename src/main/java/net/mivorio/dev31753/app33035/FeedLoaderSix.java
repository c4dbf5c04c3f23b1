/*
 * Fixes the feed id at 6, so callers pass only the context and URL.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;

/**
 * Feed slot 6.
 */
final class FeedLoaderSix extends FeedLoader {
    FeedLoaderSix(Context context, String feedUrl) {
        super(context, 6, feedUrl);
    }
}
