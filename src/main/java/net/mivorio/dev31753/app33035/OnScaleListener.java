/*
 * Receives a scale factor with its focus point, and reports whether that scale was applied.
 */
package net.mivorio.dev31753.app33035;

public interface OnScaleListener {
    /**
     * Return true once the scale is applied. Both handlers then take the current state as the new
     * base for later factors.
     */
    boolean onScale(float scale, float focusX, float focusY);
}
