/*
 * Refresh listener that, once notified a refresh is done, calls refresh(true) on its
 * FeedLoaderEight.
 */
package net.mivorio.dev31753.app33035;

final class FeedRefreshTriggerEight implements RefreshListener
{

    FeedRefreshTriggerEight(FeedLoaderEight loader) {
		this.loader = loader;
	}

    @Override
    public final void onDone()
    {
        this.loader.refresh(true);
    }

    final FeedLoaderEight loader;

}
