/*
 * Refresh listener that, once notified a refresh is done, calls refresh(true) on its
 * FeedLoaderOne.
 */
package net.mivorio.dev31753.app33035;

final class FeedRefreshTriggerOne implements RefreshListener
{

    FeedRefreshTriggerOne(FeedLoaderOne loader) {
		this.loader = loader;
	}

    @Override
    public final void onDone()
    {
        this.loader.refresh(true);
    }

    final FeedLoaderOne loader;

}
