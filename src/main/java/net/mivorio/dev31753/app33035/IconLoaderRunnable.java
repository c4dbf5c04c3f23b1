/*
 * Worker loop that drains the loader's request queue from the front. A request whose icon is
 * already cached is answered through CachedIconDeliveryRunnable. Otherwise the drawable is read
 * from the icon TypedArray by index, stored in the cache and delivered through
 * IconDeliveryRunnable. Both runnables are posted to the loader's Handler.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

final class IconLoaderRunnable implements Runnable {
	final IconLoader loader;

	IconLoaderRunnable(final IconLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		// The lock is on this runnable, not on the queue, so it orders only concurrent runs of
		// this method.
		synchronized (this) {
			final ArrayList queue = loader.queue;
			int size = queue.size();
			// The size is read again after each request, so requests added while the loop runs are
			// handled before it ends.
			while (size > 0) {
				final IconLoadRequest request = (IconLoadRequest) queue.remove(0);
				if (request != null) {
					if (loader.cache.contains(request.iconId) && loader.cache.get(request.iconId) != null) {
						loader.mainHandler.post(new CachedIconDeliveryRunnable(this, request));
					} else {
						Drawable drawable;
						Context context = null;
						if (loader.contextRef != null)
							context = (Context) loader.contextRef.get();
						TypedArray icons = null;
						if (loader.iconsRef != null)
							icons = (TypedArray) loader.iconsRef.get();
						// If the weak array reference was cleared but the context is still alive,
						// the array is obtained again from resources.
						if (icons == null && context != null) {
							final Resources resources = context.getResources();
							loader.reloadIcons(resources);
							if (loader.iconsRef != null)
							  icons = (TypedArray) loader.iconsRef.get();
						}
						// The id must be at least 0, below 0xFFFFFF and below the array length.
						// With 12 icons only ids 0..11 load; any other id is dropped without a
						// callback.
						if (context != null && icons != null && request != null
							  && request.iconId >= 0
							  && request.iconId < 0xFFFFFF
							  && request.iconId < icons.length()) {
							try {
								drawable = icons.getDrawable(request.iconId);
								if (drawable != null) {
									// The drawable is cached even when the request has no
									// callback, so later requests for the same id take the cached
									// path.
									loader.cache.put(request.iconId, drawable);
									loader.mainHandler.post(new IconDeliveryRunnable(this, request, drawable));
								}
							}
							catch (final Resources.NotFoundException e) {
								// A missing icon resource is skipped
							}
						}
					}
				}
				size = queue.size();
			}
		}
	}

}
