/*
 * Refresh listener that, once notified a refresh is done, calls refresh(true) on its
 * FeedLoaderSeven.
 */
package net.mivorio.dev31753.app33035;

final class FeedRefreshTriggerSeven implements RefreshListener
{

    FeedRefreshTriggerSeven(FeedLoaderSeven loader) {
		this.loader = loader;
	}

    @Override
    public final void onDone()
    {
        this.loader.refresh(true);
    }

    final FeedLoaderSeven loader;

}
