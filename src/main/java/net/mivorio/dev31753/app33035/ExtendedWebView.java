/*
 * A WebView subclass that works out from its protected scroll metrics whether its content can
 * scroll left or right.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

	/**
	 * Constructor
	 */
	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 */
	public ExtendedWebView(Context context) {
		super(context);
	}
		
	/**
	 * Return true if web view is scrollable horizontally in the given
	 * direction.
	 */
	public final boolean canScrollHorizontally(int direction) {
		final int offset = computeHorizontalScrollOffset();
		// Range is the content width minus the visible width, so 0 means everything fits and
		// neither direction scrolls.
		final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
		if (range == 0) return false;
		if (direction < 0) {
			return offset > 0;
		} else {
			// With range 500, offset 498 can still scroll right, while 499 or more counts as the
			// right edge.
			return offset < range - 1;
		}
	}
}
