/*
 * Animates a view's zoom linearly over a set time. It reposts itself on the view's handler until
 * the time is used up.
 */
package net.mivorio.dev31753.app33035;

final class ScaleAnimation implements Runnable {
    final float duration;
    final float scaleStep;
    final float centerX;
    final float centerY;
    final long startTime;
    final float startScale;
    final ImageViewTouchBase view;

    ScaleAnimation(ImageViewTouchBase view, float durationMs, long startTime, float startScale, float scaleStep,
                   float centerX, float centerY) {
        this.view = view;
        this.duration = durationMs;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleStep = scaleStep;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public final void run() {
        long now = System.currentTimeMillis();
        // Clamping the elapsed time to the duration makes the last frame land exactly on
        // startScale + scaleStep × duration. For example, with 1.0 + 0.005 × 200 ms the end scale
        // is 2.0, and 100 ms in it is 1.5.
        float currentMs = Math.min(this.duration, (float) (now - this.startTime));
        float newScale = this.startScale + this.scaleStep * currentMs;
        this.view.zoomTo(newScale, this.centerX, this.centerY);
        if (currentMs < this.duration) {
            this.view.handler.post(this);
        }
    }
}
