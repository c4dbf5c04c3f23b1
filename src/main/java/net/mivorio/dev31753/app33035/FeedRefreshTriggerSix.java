/*
 * Refresh listener that, once notified a refresh is done, calls refresh(true) on its
 * FeedLoaderSix.
 */
package net.mivorio.dev31753.app33035;

final class FeedRefreshTriggerSix implements RefreshListener
{

    FeedRefreshTriggerSix(FeedLoaderSix loader) {
		this.loader = loader;
	}

    @Override
    public final void onDone()
    {
        this.loader.refresh(true);
    }

    final FeedLoaderSix loader;

}
