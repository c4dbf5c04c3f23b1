/*
 * Receives a drawable once an asynchronous load finishes.
 */
package net.mivorio.dev31753.app33035;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
	public void onDrawableLoaded(final Drawable drawable);
}
