/*
 * Refresh listener that, once notified a refresh is done, calls refresh(true) on its
 * FeedLoaderFive.
 */
package net.mivorio.dev31753.app33035;

final class FeedRefreshTriggerFive implements RefreshListener
{

    FeedRefreshTriggerFive(FeedLoaderFive loader) {
		this.loader = loader;
	}

    @Override
    public final void onDone()
    {
        this.loader.refresh(true);
    }

    final FeedLoaderFive loader;

}
