/*
 * A TouchHandler backed by the platform ScaleGestureDetector. Touch events go straight to the
 * detector, isActive reports whether it is mid-gesture, and scale steps reach the listener through
 * ScaleDetectorListener.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

final class ScaleGestureHandler extends TouchHandler {
    private ScaleGestureDetector detector;

    public ScaleGestureHandler(Context context) {
        this.detector = new ScaleGestureDetector(context, new ScaleDetectorListener(this));
    }

    @Override
    public final boolean isActive() {
        return this.detector.isInProgress();
    }

    @Override
    public final boolean onTouch(MotionEvent motionEvent) {
        return this.detector.onTouchEvent(motionEvent);
    }
}
