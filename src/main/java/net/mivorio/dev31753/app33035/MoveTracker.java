/*
 * Holds the state of a two-finger gesture between a base event, previousEvent, and the newest one.
 * updateState copies the new event and derives from both events the finger offsets, focus, time
 * delta and summed pressures. Spans and the scale factor are reset to -1 and filled on demand. The
 * GestureCallback result decides when the newest event becomes the base. reset recycles both
 * copies and ends the gesture.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * State of a two-pointer scale gesture for platforms without ScaleGestureDetector: the previous
 * and current events, the spans between the pointers, the focus and the pressures. MoveGestureHandler
 * drives it.
 */
final class MoveTracker {
    final Context context;
    final GestureCallback callback;
    boolean inProgress;
    boolean sloppyGesture;
    /**
     * Scaled to the display density by ViewConfiguration.
     */
    final float edgeSlop;
    float rightSlopEdge;
    float bottomSlopEdge;
    /**
     * Must be set and hold two pointers before updateState, which reads it without a null check.
     */
    MotionEvent previousEvent;
    private MotionEvent currentEvent;
    float focusX;
    float focusY;
    private float previousFingerDiffX;
    private float previousFingerDiffY;
    private float currentFingerDiffX;
    private float currentFingerDiffY;
    private float currentSpan;
    private float previousSpan;
    /**
     * -1 until computed from the spans.
     */
    float scaleFactor;
    float currentPressure;
    float previousPressure;
    long timeDelta;

    MoveTracker(Context context, GestureCallback callback) {
        this.context = context;
        this.callback = callback;
        this.edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    /**
     * Takes event as the current one, against previousEvent.
     */
    void updateState(MotionEvent event) {
        // The old copy is recycled before a new one replaces it, since copies from
        // MotionEvent.obtain come from a shared pool.
        if (currentEvent != null) {
            currentEvent.recycle();
        }
        // A copy is kept because the event passed in may be recycled once dispatch ends.
        currentEvent = MotionEvent.obtain(event);
        currentSpan = -1f;
        previousSpan = -1f;
        scaleFactor = -1f;
        MotionEvent previous = previousEvent;
        float previousX0 = previous.getX(0);
        float previousY0 = previous.getY(0);
        float currentX0 = event.getX(0);
        float currentY0 = event.getY(0);
        previousFingerDiffX = previous.getX(1) - previousX0;
        previousFingerDiffY = previous.getY(1) - previousY0;
        currentFingerDiffX = event.getX(1) - currentX0;
        currentFingerDiffY = event.getY(1) - currentY0;
        // The focus is the midpoint of pointers 0 and 1: pointer 0 at x 100 with the other 60 to
        // its right gives 130.
        focusX = currentX0 + currentFingerDiffX * 0.5f;
        focusY = currentY0 + currentFingerDiffY * 0.5f;
        // Milliseconds between the two events' times.
        timeDelta = event.getEventTime() - previous.getEventTime();
        currentPressure = event.getPressure(0) + event.getPressure(1);
        previousPressure = previous.getPressure(0) + previous.getPressure(1);
    }

    /**
     * Ends the gesture and drops both events.
     */
    void reset() {
        // Setting the fields to null makes a second reset harmless.
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }
        sloppyGesture = false;
        inProgress = false;
    }

    float getCurrentSpan() {
        // -1 marks a span not yet computed since the last updateState. For example, offsets of 30
        // and 40 give a span of 50.
        if (currentSpan == -1f) {
            currentSpan = (float) Math.sqrt(currentFingerDiffX * currentFingerDiffX + currentFingerDiffY * currentFingerDiffY);
        }
        return currentSpan;
    }

    float getPreviousSpan() {
        if (previousSpan == -1f) {
            previousSpan = (float) Math.sqrt(previousFingerDiffX * previousFingerDiffX + previousFingerDiffY * previousFingerDiffY);
        }
        return previousSpan;
    }

    /**
     * Screen positions of the second pointer: its view position plus the view's offset on screen,
     * taken from the first pointer.
     */
    static float getSecondPointerRawX(MotionEvent event) {
        // The view's offset on screen comes from pointer 0. A raw x of 300 and a view x of 100
        // give 200, so a second pointer at view x 150 sits at 350.
        return event.getX(1) + (event.getRawX() - event.getX());
    }

    static float getSecondPointerRawY(MotionEvent event) {
        return event.getY(1) + (event.getRawY() - event.getY());
    }
}
