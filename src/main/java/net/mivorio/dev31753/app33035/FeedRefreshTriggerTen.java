/*
 * Refresh listener that, once notified a refresh is done, calls refresh(true) on its
 * FeedLoaderTen.
 */
package net.mivorio.dev31753.app33035;

final class FeedRefreshTriggerTen implements RefreshListener
{

    FeedRefreshTriggerTen(FeedLoaderTen loader) {
		this.loader = loader;
	}

    @Override
    public final void onDone()
    {
        this.loader.refresh(true);
    }

    final FeedLoaderTen loader;

}
