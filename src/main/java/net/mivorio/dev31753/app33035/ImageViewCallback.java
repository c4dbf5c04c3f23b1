/*
 * Sets a loaded drawable on an ImageView that is held only through a soft reference, so a view
 * that has been collected is skipped.
 */
package net.mivorio.dev31753.app33035;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageViewCallback implements ImageDrawableCallback {
    private final SoftReference view;
    private final String tag;

    public ImageViewCallback(ImageView imageView, String tag) {
        this.view = new SoftReference(imageView);
        this.tag = tag;
    }

    @Override
    public final void onDrawableLoaded(Drawable drawable) {
        ImageView imageView = (ImageView) view.get();
        if (imageView != null) {
            String viewTag = (String) imageView.getTag();
            // A view rebound to another image carries a different tag, so it ignores this
            // delivery. The tag is cleared once the drawable is set.
            if (viewTag == null ? true : viewTag.equalsIgnoreCase(this.tag)) {
                imageView.setImageDrawable(drawable);
                imageView.setTag(null);
            }
        }
    }
}
