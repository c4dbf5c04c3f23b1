/*
 * Turns a tracker update into a scale callback. While scaleFactor is still -1, it is set to
 * current span over previous span (150 / 100 gives 1.5). It is then sent with the focus to the
 * handler's listener, whose answer is returned.
 */
package net.mivorio.dev31753.app33035;

final class MoveGestureListener extends GestureListener {
    final MoveGestureHandler handler;

    MoveGestureListener(MoveGestureHandler moveGestureHandler) {
        this.handler = moveGestureHandler;
    }

    @Override
    public final boolean onScale(MoveTracker tracker) {
        OnScaleListener scaleListener = this.handler.listener;
        tracker.getCurrentSpan();
        tracker.getPreviousSpan();
        if (tracker.scaleFactor == -1.0f) {
            tracker.scaleFactor = tracker.getCurrentSpan() / tracker.getPreviousSpan();
        }
        return scaleListener.onScale(tracker.scaleFactor, tracker.focusX, tracker.focusY);
    }
}
