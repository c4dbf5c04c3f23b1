/*
 * Refresh listener that, once notified a refresh is done, calls refresh(true) on its
 * FeedLoaderThree.
 */
package net.mivorio.dev31753.app33035;

final class FeedRefreshTriggerThree implements RefreshListener
{

    FeedRefreshTriggerThree(FeedLoaderThree loader) {
		this.loader = loader;
	}

    @Override
    public final void onDone()
    {
        this.loader.refresh(true);
    }

    final FeedLoaderThree loader;

}
