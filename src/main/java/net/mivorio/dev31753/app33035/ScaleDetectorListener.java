/*
 * Passes each ScaleGestureDetector step to the owning handler's listener as scale factor and focus
 * point. It returns the listener's answer, which tells the detector whether to treat the step as
 * handled.
 */
package net.mivorio.dev31753.app33035;

import android.view.ScaleGestureDetector;

final class ScaleDetectorListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ScaleGestureHandler handler;

    ScaleDetectorListener(ScaleGestureHandler scaleGestureHandler) {
        this.handler = scaleGestureHandler;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        OnScaleListener scaleListener = this.handler.listener;
        return scaleListener.onScale(scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
    }
}
