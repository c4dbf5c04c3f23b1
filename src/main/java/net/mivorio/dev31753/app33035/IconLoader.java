/*
 * Shared state for asynchronous icon loading: a drawable cache, a request queue, a Handler for
 * delivery and a worker thread running IconLoaderRunnable over the queue. The application context
 * and the icon TypedArray are held only weakly. When the array reference has been cleared, the
 * worker obtains it again through reloadIcons.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads app icons from an array.
 * Loading of icons is asynchronous.
 */
public final class IconLoader {
	/**
	 * Bound to the Looper of the thread that constructs the loader. Delivery runnables are posted
	 * here, so callbacks run on that thread.
	 */
	final Handler mainHandler = new Handler();
	final IconLoaderRunnable loaderRunnable = new IconLoaderRunnable(this);
	WeakReference contextRef = null;
	WeakReference iconsRef = null;
	final DrawableCache cache;
	final ArrayList queue;
	Thread loaderThread;

	private int iconArrayResId = 0;

	IconLoader(final DrawableCache cache, final Context applicationContext) {
		// The worker thread is only created here; nothing in this constructor starts it.
		this.loaderThread = new Thread(this.loaderRunnable);
		this.cache = cache;
		this.queue = new ArrayList();
		this.iconArrayResId = R.array.activity_icons;
		this.contextRef = new WeakReference(applicationContext);
		final Resources resources = applicationContext.getResources();
		if (resources != null) {
			this.iconsRef = new WeakReference(resources.obtainTypedArray(R.array.activity_icons));
		}
	}

	/**
	 * Recycles the held TypedArray when the weak reference still yields one. A cleared or absent
	 * reference makes this a no-op.
	 */
	public void recycleIcons() {
		if (iconsRef != null) {
			final TypedArray icons = (TypedArray) this.iconsRef.get();
			if (icons != null) {
				icons.recycle();
			}
		}
	}

	/**
	 * The old array is recycled before a new one is obtained from the stored array resource id. A
	 * null Resources leaves the reference as it was.
	 */
	public void reloadIcons(Resources resources) {
		recycleIcons();
		if (resources != null) {
			this.iconsRef = new WeakReference(resources.obtainTypedArray(this.iconArrayResId));
		}
	}
}
