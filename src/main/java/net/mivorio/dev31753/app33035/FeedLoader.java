/*
 * Base of the numbered feed slots: it holds a context, a slot id and a URL. refresh turns them
 * into an explicit start request to RssService carrying the URL, the id and whether to report the
 * outcome. Subclasses only fix the id.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.content.Intent;

/**
 * One feed slot: its id and URL. refresh asks RssService to fetch the feed again.
 */
class FeedLoader {
    final Context context;
    final long feedId;
    final String feedUrl;

    FeedLoader(Context context, long feedId, String feedUrl) {
        this.context = context;
        this.feedId = feedId;
        this.feedUrl = feedUrl;
    }

    /**
     * report: show the outcome in a toast.
     */
    final void refresh(boolean report) {
        // The explicit class means only RssService receives this action. The data URI is null
        // because the URL travels as an extra.
        Intent intent = new Intent(RssService.ACTION_REFRESH, null, context, RssService.class);
        intent.putExtra(RssService.EXTRA_URL, feedUrl);
        intent.putExtra(RssService.EXTRA_FEED_ID, feedId);
        intent.putExtra(RssService.EXTRA_REPORT, report);
        context.startService(intent);
    }
}
