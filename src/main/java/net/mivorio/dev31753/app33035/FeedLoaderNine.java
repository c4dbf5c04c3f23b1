/*
 * Fixes the feed id at 9, so callers pass only the context and URL.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;

/**
 * Feed slot 9.
 */
final class FeedLoaderNine extends FeedLoader {
    FeedLoaderNine(Context context, String feedUrl) {
        super(context, 9, feedUrl);
    }
}
