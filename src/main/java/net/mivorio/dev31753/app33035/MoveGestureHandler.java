/*
 * Recognises a two-finger gesture from raw MotionEvents and keeps its state in a MoveTracker,
 * reporting scale steps through MoveGestureListener to the handler's OnScaleListener. Before a
 * gesture starts, a second pointer going down resets the tracker and computes the screen's slop
 * edges. The gesture then starts at once, unless a pointer lies within edgeSlop of a screen edge.
 * Such a "sloppy" start waits until a later move brings both pointers inside. While in progress,
 * moves update the tracker and may call onScale, and a cancel or pointer-up resets it.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

final class MoveGestureHandler extends TouchHandler {
    private MoveTracker tracker;

    public MoveGestureHandler(Context context) {
        new GestureListener();
        tracker = new MoveTracker(context, new MoveGestureListener(this));
    }

    @Override
    public final boolean isActive() {
        // Reports whether the tracker has an accepted gesture under way; sloppy starts do not
        // count.
        return tracker.inProgress;
    }

    @Override
    public final boolean onTouch(MotionEvent event) {
        int pointerIndex = 0;
        // action is the full getAction value with its pointer-index bits, so it is compared
        // against the index-specific pointer constants.
        int action = event.getAction();
        if (!tracker.inProgress) {
            // The else branch below runs only for a pointer-down with at least two pointers. Every
            // other event before the gesture starts goes through the sloppy checks.
            if (action != MotionEvent.ACTION_POINTER_DOWN && action != MotionEvent.ACTION_POINTER_2_DOWN || event.getPointerCount() < 2) {
                if (action == MotionEvent.ACTION_MOVE && tracker.sloppyGesture) {
                    float edgeSlop = tracker.edgeSlop;
                    float rightSlopEdge = tracker.rightSlopEdge;
                    float bottomSlopEdge = tracker.bottomSlopEdge;
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    float secondRawX = MoveTracker.getSecondPointerRawX(event);
                    float secondRawY = MoveTracker.getSecondPointerRawY(event);
                    // A pointer is sloppy when its raw position lies within edgeSlop of any screen
                    // edge. For example, with width 1080 and edgeSlop 20, rightSlopEdge is 1060,
                    // so a rawX of 1070 is sloppy.
                    boolean firstSloppy = rawX < edgeSlop || rawY < edgeSlop || rawX > rightSlopEdge || rawY > bottomSlopEdge;
                    boolean secondSloppy = secondRawX < edgeSlop || secondRawY < edgeSlop || secondRawX > rightSlopEdge
                            || secondRawY > bottomSlopEdge;
                    // The focus follows the pointer that is clear of the edges. When both pointers
                    // are sloppy, the focus is set to -1, -1.
                    if (firstSloppy && secondSloppy) {
                        tracker.focusX = -1.0f;
                        tracker.focusY = -1.0f;
                    } else if (firstSloppy) {
                        tracker.focusX = event.getX(1);
                        tracker.focusY = event.getY(1);
                    } else if (secondSloppy) {
                        tracker.focusX = event.getX(0);
                        tracker.focusY = event.getY(0);
                    } else {
                        // Both pointers are now inside the edges, so the held gesture begins.
                        tracker.sloppyGesture = false;
                        GestureCallback callback = tracker.callback;
                        tracker.inProgress = true;
                    }
                } else if ((action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_POINTER_2_UP) && tracker.sloppyGesture) {
                    // The pointer index comes from the action's index bits. If pointer 0 lifted,
                    // the focus moves to pointer 1; otherwise it stays on pointer 0. For
                    // ACTION_POINTER_2_UP, (0x106 & 0xff00) >> 8 = 1, so the index stays 0.
                    if ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) {
                        pointerIndex = 1;
                    }
                    tracker.focusX = event.getX(pointerIndex);
                    tracker.focusY = event.getY(pointerIndex);
                }
            } else {
                // The slop edges are taken from the current display metrics at each gesture start.
                DisplayMetrics displayMetrics = tracker.context.getResources().getDisplayMetrics();
                tracker.rightSlopEdge = displayMetrics.widthPixels - tracker.edgeSlop;
                tracker.bottomSlopEdge = displayMetrics.heightPixels - tracker.edgeSlop;
                tracker.reset();
                // MotionEvent.obtain copies the event, so the saved previous event stays valid
                // after the framework reuses the original.
                tracker.previousEvent = MotionEvent.obtain(event);
                tracker.timeDelta = 0L;
                tracker.updateState(event);
                float edgeSlop = tracker.edgeSlop;
                float rightSlopEdge = tracker.rightSlopEdge;
                float bottomSlopEdge = tracker.bottomSlopEdge;
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                float secondRawX = MoveTracker.getSecondPointerRawX(event);
                float secondRawY = MoveTracker.getSecondPointerRawY(event);
                boolean firstSloppy = rawX < edgeSlop || rawY < edgeSlop || rawX > rightSlopEdge || rawY > bottomSlopEdge;
                boolean secondSloppy = secondRawX < edgeSlop || secondRawY < edgeSlop || secondRawX > rightSlopEdge
                        || secondRawY > bottomSlopEdge;
                // The same edge decision as for a move, but here it also marks the gesture as
                // sloppy so that it waits for later moves.
                if (firstSloppy && secondSloppy) {
                    tracker.focusX = -1.0f;
                    tracker.focusY = -1.0f;
                    tracker.sloppyGesture = true;
                } else if (firstSloppy) {
                    tracker.focusX = event.getX(1);
                    tracker.focusY = event.getY(1);
                    tracker.sloppyGesture = true;
                } else if (secondSloppy) {
                    tracker.focusX = event.getX(0);
                    tracker.focusY = event.getY(0);
                    tracker.sloppyGesture = true;
                } else {
                    GestureCallback callback = tracker.callback;
                    tracker.inProgress = true;
                }
            }
        } else {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    tracker.updateState(event);
                    // A move counts only when the pressure ratio is above 0.67 and the listener
                    // accepts it. For example, 0.3 / 0.5 = 0.6 is skipped. Only an accepted move
                    // replaces the previous event, so the next factor is measured from it; after a
                    // skip, the next factor is measured from the older event.
                    if (tracker.currentPressure / tracker.previousPressure > 0.67f && tracker.callback.onScale(tracker)) {
                        // The old copy is recycled before it is replaced, because each copy came
                        // from obtain.
                        tracker.previousEvent.recycle();
                        tracker.previousEvent = MotionEvent.obtain(event);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (!tracker.sloppyGesture) {
                        GestureCallback callback = tracker.callback;
                    }
                    tracker.reset();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_2_UP:
                    tracker.updateState(event);
                    // Same pointer-index rule as before the start: the focus moves to whichever
                    // pointer stays down.
                    if ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) {
                        pointerIndex = 1;
                    }
                    tracker.focusX = event.getX(pointerIndex);
                    tracker.focusY = event.getY(pointerIndex);
                    if (!tracker.sloppyGesture) {
                        GestureCallback callback = tracker.callback;
                    }
                    tracker.reset();
                    break;
                default:
                    break;
            }
        }
        // true is returned for every event, so the caller treats each one as consumed.
        return true;
    }
}
