package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ImageViewTouch extends ImageViewTouchBase {

	/**
	 * Reference to the {@link GestureDetector} used to respond to gestures
	 * received by the view.
	 */
	protected GestureDetector gestureDetector;
	/**
	 * Reference to the {@link ImageGestureListener} used to respond to gestures
	 * detected by the {@link GestureDetector}.
	 */
	protected ImageGestureListener gestureListener;
	/**
	 * Reference to the {@link ScaleListener} used to listen for scale
	 * gestures.
	 */
	protected ScaleListener touchListener;
	/**
	 * Holds the last scale set while no scale gesture was in progress.
	 */
	protected float lastScale;

	/**
	 * Reset to false whenever a pointer goes down.
	 */
	protected boolean inTouch;
	/**
	 * Amount added to the scale on each zoom step.
	 */
	protected float scaleStep;
	/**
	 * 1 while stepping the zoom in, -1 once the maximum has been reached.
	 */
	protected int scaleDirection;
	/**
	 * Distance a touch may wander before it is treated as a scroll.
	 */
	protected int touchSlop;
	/**
	 * Handles scale gestures; the implementation depends on the API level.
	 */
	TouchHandler touchHandler;

	/**
	 * Constructor
	 */
	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns a scale value between 1 and the current maximum depending upon
	 * the direction of the scale change.
	 */
	protected final float clampScale(float scale, float maxScale) {
		// Cycles rather than clamps. With step 1 and max 4, scale goes 1, 2, 3, then 4 with the
		// direction flipped, then back to 1.
		if (scaleDirection == 1) {
			if (scale + (scaleStep * 2) <= maxScale) {
				return scale + scaleStep;
			} else {
				scaleDirection = -1;
			}
		} else {
			scaleDirection = 1;
			return 1;
		}
		return maxScale;
	}

	@Override
	protected final void init() {
		super.init();
		touchSlop = ViewConfiguration.getTouchSlop();
		gestureListener = new ImageGestureListener(this);
		touchListener = new ScaleListener(this, (byte) 0);
		final Context context = getContext();
		TouchHandler handler;
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			handler = new MoveGestureHandler(context);
		} else {
			handler = new ScaleGestureHandler(context);
		}
		handler.listener = touchListener;
		touchHandler = handler;
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			gestureDetector = new GestureDetector(getContext(), gestureListener);
		} else {
			// This constructor exists from FROYO on. Passing true makes the detector ignore
			// multitouch, so pinches do not fire scrolls or flings.
			gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
		}
		lastScale = 1f;
		scaleStep = 1f;
		scaleDirection = 1;
	}

	/**
	 * Remembers the new scale unless a scale gesture is in progress.
	 */
	@Override
	protected final void onScaleChanged(float scale) {
		super.onScaleChanged(scale);
		if (!touchHandler.isActive()) {
			lastScale = scale;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchHandler.onTouch(event);
		// The detector sees events only while no scale gesture is active, so a pinch cannot also
		// pan or double-tap.
		if (!touchHandler.isActive()) {
			gestureDetector.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			inTouch = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// On release the scale springs back into the range 1 to getMaxZoom().
			if (getScale() < 1f) {
				zoomTo(1f, 50f);
			}
			if (getScale() > getMaxZoom()) {
				zoomTo(getMaxZoom(), 500f);
			}
			break;
		default:
			break;
		}
		// Always consumed so this view keeps receiving the rest of the gesture.
		return true;
	}
}
