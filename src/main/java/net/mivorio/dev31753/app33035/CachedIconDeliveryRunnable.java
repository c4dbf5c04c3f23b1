/*
 * Posted to the main thread when an icon is already cached. It reads the drawable from the
 * loader's cache when it runs and passes it on. Delivery is skipped when the callback or the
 * cached drawable is null.
 */
package net.mivorio.dev31753.app33035;

import android.graphics.drawable.Drawable;

final class CachedIconDeliveryRunnable implements Runnable {
	final IconLoaderRunnable loaderRunnable;
	final IconLoadRequest request;

	CachedIconDeliveryRunnable(final IconLoaderRunnable loaderRunnable, final IconLoadRequest request) {
		this.loaderRunnable = loaderRunnable;
		this.request = request;
	}

	@Override
	public void run() {
		if (request.callback != null) {
			final Drawable drawable = loaderRunnable.loader.cache.get(request.iconId);
			if (drawable != null)
				request.callback.onDrawableLoaded(drawable);
		}
	}
}
