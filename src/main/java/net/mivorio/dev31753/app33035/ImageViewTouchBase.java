/*
 * Draws its bitmap through the product of two matrices. baseMatrix is rebuilt by fitBitmap after a
 * bitmap is set once the view is laid out, and on every layout. suppMatrix holds the user's zoom
 * and pan and is reset only by a new bitmap. Zoom and pan edit suppMatrix, then call center to
 * pull the bitmap back into the view; moveBy leaves that step to the end of a fling. The
 * animations are Runnables posted on handler, so they run on the thread that created the view.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted into the view (the base matrix) and zoomed and panned by a second matrix.
 * A scale of 1 is the fitted size.
 */
public abstract class ImageViewTouchBase extends ImageView {
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused for every product instead of allocating a Matrix per call. setImageMatrix receives
     * this same object.
     */
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final RotatedBitmap bitmapDisplayed = new RotatedBitmap();
    /**
     * It stays 1 until the first fit, so nothing can zoom past the fitted size before layout.
     */
    private float maxZoom = 1f;
    /**
     * Runs the zoom and fling animations.
     */
    final Handler handler = new Handler();

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs inside the constructor, so an override runs before the subclass's own fields
        // are initialised.
        init();
    }

    protected void init() {
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    /**
     * Called after every zoom step with the new scale.
     */
    protected void onScaleChanged(float scale) {
    }

    /**
     * Hook for a long press on the image.
     */
    static void onLongPressed() {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        bitmapDisplayed.setBitmap(bitmap);
        // A new bitmap starts at scale 1 with no pan.
        suppMatrix.reset();
        // Before layout the width is 0, so fitting waits for onLayout.
        if (getWidth() > 0) {
            fitBitmap();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refits on every layout, so a size change refits the bitmap while the user's zoom and pan
        // are kept.
        if (bitmapDisplayed.bitmap != null) {
            fitBitmap();
        }
    }

    /**
     * Fits the bitmap into the view, centred, and allows zooming up to four times the bitmap's
     * own size relative to the view (at least the fitted size).
     */
    private void fitBitmap() {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float width = bitmapDisplayed.width;
        float height = bitmapDisplayed.height;
        // Example: a view of 1000 by 800 and a bitmap of 2000 by 1000 give scale min(0.5, 0.8) =
        // 0.5. The bitmap is drawn at 1000 by 500 and moved down (800 - 500) / 2 = 150. maxZoom =
        // max(1, max(2, 1.25) * 4) = 8.
        float scale = Math.min(viewWidth / width, viewHeight / height);
        baseMatrix.reset();
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
        // A bitmap under a quarter of the view's size on both axes gets maxZoom 1.
        maxZoom = Math.max(1f, Math.max(width / viewWidth, height / viewHeight) * 4f);
        setImageMatrix(getImageViewMatrix());
    }

    private Matrix getImageViewMatrix() {
        // Base comes first and supp second, so zoom and pan act in view coordinates on the fitted
        // bitmap.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    float getScale() {
        // Reads only the X scale of suppMatrix, so 1 means the fitted size. It takes the scale to
        // be the same on both axes.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    float getMaxZoom() {
        return maxZoom;
    }

    /**
     * Scales about (centerX, centerY), then pulls the bitmap back into the view.
     */
    void zoomTo(float scale, float centerX, float centerY) {
        // Example: at scale 2, zoomTo(3, ...) posts a relative scale of 1.5 about the given point.
        float deltaScale = scale / getScale();
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        center();
        onScaleChanged(getScale());
    }

    /**
     * Animates the scale about the view's centre.
     */
    void zoomTo(float scale, float durationMs) {
        zoomToAnimated(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    void zoomToAnimated(float scale, float centerX, float centerY, float durationMs) {
        float oldScale = getScale();
        // The rate passed on is the scale change per millisecond: going from 1 to 2.5 over 200 ms
        // gives 0.0075.
        handler.post(new ScaleAnimation(this, durationMs, System.currentTimeMillis(), oldScale, (scale - oldScale) / durationMs, centerX, centerY));
    }

    /**
     * Moves the bitmap, then pulls it back into the view.
     */
    void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        center();
    }

    /**
     * Moves the bitmap without pulling it back; a fling ends with a pan that does.
     */
    void moveBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Animates a move by (dx, dy) that eases out.
     */
    void flingBy(float dx, float dy) {
        handler.post(new FlingAnimation(this, System.currentTimeMillis(), dx, dy));
    }

    /**
     * The move (left, top) that would bring the bitmap back into the view: centred on an axis where
     * it is smaller than the view, otherwise closing any gap at an edge. Zero when no bitmap is set.
     */
    RectF getCenter() {
        RectF delta = new RectF();
        if (bitmapDisplayed.bitmap == null) {
            return delta;
        }
        // The bitmap's bounds are mapped into view coordinates through both matrices.
        RectF rect = new RectF(0f, 0f, bitmapDisplayed.width, bitmapDisplayed.height);
        getImageViewMatrix().mapRect(rect);
        delta.left = centerDelta(rect.left, rect.right, getWidth());
        delta.top = centerDelta(rect.top, rect.bottom, getHeight());
        return delta;
    }

    /**
     * Examples for a size of 1000: a span from 100 to 700 is narrower than the view and moves by
     * (1000 - 600) / 2 - 100 = 100. A span from 50 to 1550 moves by -50, and a span from -600 to
     * 900 moves by 100.
     */
    private static float centerDelta(float start, float end, int size) {
        if (end - start < size) {
            return (size - (end - start)) / 2f - start;
        } else if (start > 0f) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0f;
    }

    private void center() {
        RectF delta = getCenter();
        // The correction goes into suppMatrix, so the base fit is left unchanged.
        suppMatrix.postTranslate(delta.left, delta.top);
        setImageMatrix(getImageViewMatrix());
    }
}
