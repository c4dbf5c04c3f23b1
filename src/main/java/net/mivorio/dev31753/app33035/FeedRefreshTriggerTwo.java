/*
 * Refresh listener that, once notified a refresh is done, calls refresh(true) on its
 * FeedLoaderTwo.
 */
package net.mivorio.dev31753.app33035;

final class FeedRefreshTriggerTwo implements RefreshListener
{

    FeedRefreshTriggerTwo(FeedLoaderTwo loader) {
		this.loader = loader;
	}

    @Override
    public final void onDone()
    {
        this.loader.refresh(true);
    }

    final FeedLoaderTwo loader;

}
