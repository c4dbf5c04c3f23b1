/*
 * Sets a loaded drawable on an ImageView only if the view still carries the expected Integer tag.
 * A view that now shows another icon does not get a stale image. The view is held through a soft
 * reference.
 */
package net.mivorio.dev31753.app33035;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class TagCheckedImageCallback implements DrawableCallback {
	private final SoftReference imageRef;
	private final int expectedTag;

	public TagCheckedImageCallback(final ImageView imageView, final int expectedTag) {
		this.imageRef = new SoftReference(imageView);
		this.expectedTag = expectedTag;
	}

	@Override
	public void onDrawableLoaded(final Drawable drawable) {
		final ImageView iconView = (ImageView) this.imageRef.get();
		if (iconView != null) {
			final Object tag = iconView.getTag();
			final String loadedMessage = "Loaded tag: " + tag;
			if (tag != null && tag instanceof Integer) {
				Integer loadedTag = (Integer) tag;
				// The Integer tag is unboxed for the int comparison. With expected 5 and tag 7 the
				// drawable is ignored. On a match the tag is cleared first, so a second delivery
				// for the same id changes nothing.
				if (loadedTag == expectedTag) {
					final String settingMessage = "setting image: " + loadedTag;
					iconView.setTag(null);
					iconView.setImageDrawable(drawable);
				}
			}
		}
	}
}
