/*
 * Refresh listener that, once notified a refresh is done, calls refresh(true) on its
 * FeedLoaderFour.
 */
package net.mivorio.dev31753.app33035;

final class FeedRefreshTriggerFour implements RefreshListener
{

    FeedRefreshTriggerFour(FeedLoaderFour loader) {
		this.loader = loader;
	}

    @Override
    public final void onDone()
    {
        this.loader.refresh(true);
    }

    final FeedLoaderFour loader;

}
