/*
 * Drawable cache keyed by int icon id, offering lookup, store and a presence check.
 */
package net.mivorio.dev31753.app33035;

import android.graphics.drawable.Drawable;

public interface DrawableCache {
	public Drawable get(final int key);
	public void put(final int key, final Drawable drawable);
	public boolean contains(final int key);
}
