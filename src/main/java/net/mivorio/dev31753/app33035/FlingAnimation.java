/*
 * A Runnable for one fling. Each run computes the eased offset for the time elapsed since
 * startTime and applies the change since the previous frame with moveBy. It reposts itself on the
 * view's handler until the duration is reached, then pulls the view back with a pan.
 */
package net.mivorio.dev31753.app33035;

import android.graphics.RectF;

/**
 * Moves the view toward targetX and targetY over 500 ms with cubic ease-out, reposting itself each
 * frame.
 */
final class FlingAnimation implements Runnable {
    final float duration;
    /**
     * Offsets applied so far. They start at zero because nothing has moved yet.
     */
    float lastX;
    float lastY;
    final long startTime;
    final float targetX;
    final float targetY;
    final ImageViewTouchBase view;

    FlingAnimation(ImageViewTouchBase imageViewTouchBase, long startTime, float targetX, float targetY) {
        this.view = imageViewTouchBase;
        this.duration = 500.0F;
        this.startTime = startTime;
        this.targetX = targetX;
        this.targetY = targetY;
        this.lastX = 0.0F;
        this.lastY = 0.0F;
    }

    @Override
    public final void run() {
        // This is the same clock as the start time that flingBy passes in.
        long now = System.currentTimeMillis();
        // Capping at duration makes a late last frame land exactly on the target.
        float currentMs = Math.min(this.duration, (float) (now - this.startTime));
        float currentX = Easing.easeOutCubic(currentMs, this.targetX, this.duration);
        float currentY = Easing.easeOutCubic(currentMs, this.targetY, this.duration);
        // Each eased value is the offset from the start, so only the change since the last frame
        // is applied. For example, 40 then 55 moves the view by 15.
        this.view.moveBy(currentX - this.lastX, currentY - this.lastY);
        this.lastX = currentX;
        this.lastY = currentY;
        if (currentMs < this.duration) {
            this.view.handler.post(this);
        } else {
            RectF centered = this.view.getCenter();
            // After the last frame, any non-zero offset from getCenter is applied as a pan.
            if (centered.left != 0.0F || centered.top != 0.0F) {
                this.view.panBy(centered.left, centered.top);
            }
        }

    }
}
