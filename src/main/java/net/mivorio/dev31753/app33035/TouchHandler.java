/*
 * Common base for gesture handlers. Each one takes raw touch events and says whether a gesture is
 * active, and scale steps go to the listener field.
 */
package net.mivorio.dev31753.app33035;

import android.view.MotionEvent;

public abstract class TouchHandler {
    OnScaleListener listener;

    public abstract boolean onTouch(MotionEvent event);

    public abstract boolean isActive();
}
