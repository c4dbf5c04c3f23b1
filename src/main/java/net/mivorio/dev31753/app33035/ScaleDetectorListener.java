package net.mivorio.dev31753.app33035;

import android.view.ScaleGestureDetector;

final class ScaleDetectorListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final ScaleGestureHandler handler;

    ScaleDetectorListener(ScaleGestureHandler scaleGestureHandler) {
        this.handler = scaleGestureHandler;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        ScaleGestureDetector scaleGestureDetector2 = scaleGestureDetector;
        ScaleListener2 scaleListener = this.handler.listener;
        float currentSpan = scaleGestureDetector2.getCurrentSpan();
        float previousSpan = scaleGestureDetector2.getPreviousSpan();
        return scaleListener.onScale(scaleGestureDetector2.getScaleFactor(), scaleGestureDetector2.getFocusX(), scaleGestureDetector2.getFocusY());
    }
}
