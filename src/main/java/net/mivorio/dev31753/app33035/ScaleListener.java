/*
 * Turns a pinch scale factor into a zoom on the view, relative to the scale kept from the previous
 * call, and marks the view as in touch.
 */
package net.mivorio.dev31753.app33035;

final class ScaleListener implements OnScaleListener {
    final ImageViewTouch view;

    private ScaleListener(ImageViewTouch imageViewTouch) {
        this.view = imageViewTouch;
    }

    ScaleListener(ImageViewTouch imageViewTouch, byte unused) {
        this(imageViewTouch);
    }

    @Override
    public final boolean onScale(float scaleFactor, float centerX, float centerY) {
        this.view.inTouch = true;
        // The result is kept between 0.9 and getMaxZoom, and the upper bound is applied last. For
        // example, lastScale 2 with factor 1.5 gives 3, while factor 0.3 gives 0.6, which is
        // raised to 0.9.
        float newScale = this.view.lastScale * scaleFactor;
        newScale = Math.max(newScale, 0.9F);
        newScale = Math.min(this.view.getMaxZoom(), newScale);
        this.view.zoomTo(newScale, centerX, centerY);
        this.view.lastScale = Math.max(newScale, 0.9F);
        this.view.lastScale = Math.min(this.view.getMaxZoom(), this.view.lastScale);
        this.view.scaleDirection = 1;
        this.view.invalidate();
        return true;
    }
}
