/*
 * Receives the gestures a GestureDetector recognises on an ImageViewTouch and drives the view. A
 * double tap animates to a clamped scale, while fling and scroll move the image. A long press and
 * a single tap become the view's long click and click. Fling and scroll hold back while the view's
 * touchHandler reports an active scale gesture, so a pinch is not also read as a pan.
 */
package net.mivorio.dev31753.app33035;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns gestures on an ImageViewTouch into zoom, pan, fling, long press and click actions.
 */
final class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ImageViewTouch view;

    ImageGestureListener(ImageViewTouch imageViewTouch) {
        this.view = imageViewTouch;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        float scale = this.view.getScale();
        float clampScale = this.view.clampScale(scale, this.view.getMaxZoom());
        // Keeps the double-tap target between 0.9 and max zoom; for example, 3.0 with max zoom 2.5
        // becomes 2.5. Storing it in lastScale makes the next pinch start from it.
        float targetScale = Math.max(clampScale, 0.9F);
        targetScale = Math.min(this.view.getMaxZoom(), targetScale);
        this.view.lastScale = targetScale;
        // The zoom is animated over 200 ms about the tap point.
        this.view.zoomToAnimated(this.view.lastScale, e.getX(), e.getY(), 200.0F);
        this.view.invalidate();
        // The result comes from the base class, which reports the tap as not consumed.
        return super.onDoubleTap(e);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The result stays false when the fling is ignored.
        boolean result = false;
        // Acts only on single-pointer flings while no scale gesture is in progress. Velocity is
        // cut to a third, so 900 px/s becomes 300.
        if (e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1 && !this.view.touchHandler.isActive()) {
            // flingBy eases the move out over 500 ms through FlingAnimation.
            this.view.flingBy(velocityX / 3.0F, velocityY / 3.0F);
            this.view.invalidate();
            result = super.onFling(e1, e2, velocityX, velocityY);
        }

        return result;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        // inTouch is set while pinch scaling, so a long press during a pinch does nothing.
        if (!this.view.inTouch) {
            // performLongClick runs any OnLongClickListener that is set on the view.
            this.view.performLongClick();
            ImageViewTouch.onLongPressed();
        }

    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The result stays false when the scroll is ignored. e1 can be null when the detector did
        // not see the down event.
        boolean onScrollResult = false;
        // Pans only when the scale is not 1 and one pointer is down. The distances are negated
        // because the scroll distance is opposite to the content's motion.
        if (e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1 && !this.view.touchHandler.isActive() && this.view.getScale() != 1.0F) {
            this.view.panBy(-distanceX, -distanceY);
            this.view.invalidate();
            onScrollResult = super.onScroll(e1, e2, distanceX, distanceY);
        }

        return onScrollResult;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // Falls back to the default only when no click listener handled the tap.
        return this.view.performClick() ? true : super.onSingleTapConfirmed(e);
    }
}
