/*
 * DrawableCache backed by an LruCache of bitmaps, keyed by the icon id's decimal string, so id 42
 * is stored as "42". Each drawable is stored as a bitmap; drawables that are not bitmaps are first
 * drawn into a new ARGB_8888 bitmap. A lookup wraps the stored bitmap in a new BitmapDrawable
 * using the resources of a weakly held context.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruDrawableCache implements DrawableCache {
	private final LruCache lruCache;
	private WeakReference contextRef = null;

	public LruDrawableCache(final Context applicationContext) {
		this.lruCache = new LruCache(applicationContext);
		this.contextRef = new WeakReference(applicationContext);
	}

	@Override
	public Drawable get(final int key) {
		final Bitmap bitmap = lruCache.get(Integer.toString(key));
		Drawable drawable = null;
		Resources resources = null;
		Context context;
		// Once the context has been collected, get returns null even for a cached bitmap. contains
		// can then be true while get is null, which is why the icon loader checks both.
		if (contextRef != null && (context = (Context) contextRef.get()) != null) {
			resources = context.getResources();
		}
		if (bitmap != null && resources != null) {
			drawable = new BitmapDrawable(resources, bitmap);
		}
		return drawable;
	}

	@Override
	public void put(final int key, final Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			// A BitmapDrawable's bitmap is stored as getBitmap returns it, with no redraw.
			bitmap = bitmapDrawable.getBitmap();
		} else {
			int width = drawable.getIntrinsicWidth();
			// Some drawables have no intrinsic width - e.g. solid colours.
			if (width <= 0) {
				// With a width of 0 or -1 and a height of 24, the drawable is cached as a 1x24
				// bitmap.
				width = 1;
			}
			int height = drawable.getIntrinsicHeight();
			// Some drawables have no intrinsic height - e.g. solid colours.
			if (height <= 0) {
				height = 1;
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Bounds cover the whole bitmap, so the drawable fills it when drawn.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		// A BitmapDrawable with no bitmap leaves the cache untouched.
		if (bitmap != null)
			lruCache.set(Integer.toString(key), bitmap);
	}

	@Override
	public boolean contains(final int key) {
		// Checks only for the bitmap, whether or not get could still build a drawable from it.
		return lruCache.get(Integer.toString(key)) != null;
	}
}
