/*
 * Refresh listener that, once notified a refresh is done, calls refresh(true) on its
 * FeedLoaderNine.
 */
package net.mivorio.dev31753.app33035;

final class FeedRefreshTriggerNine implements RefreshListener
{

    FeedRefreshTriggerNine(FeedLoaderNine loader) {
		this.loader = loader;
	}

    @Override
    public final void onDone()
    {
        this.loader.refresh(true);
    }

    final FeedLoaderNine loader;

}
