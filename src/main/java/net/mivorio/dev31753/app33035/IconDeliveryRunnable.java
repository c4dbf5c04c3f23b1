/*
 * Posted to the main Handler with a drawable that was just loaded and cached. It hands that
 * drawable to the request's callback, or does nothing when the request has no callback.
 */
package net.mivorio.dev31753.app33035;

import android.graphics.drawable.Drawable;

final class IconDeliveryRunnable implements Runnable {
	final IconLoaderRunnable loaderRunnable;
	final IconLoadRequest request;
	final Drawable drawable;

	IconDeliveryRunnable(final IconLoaderRunnable loaderRunnable, final IconLoadRequest request, final Drawable drawable) {
		this.loaderRunnable = loaderRunnable;
		this.request = request;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		if (request.callback != null)
			request.callback.onDrawableLoaded(drawable);
	}
}
