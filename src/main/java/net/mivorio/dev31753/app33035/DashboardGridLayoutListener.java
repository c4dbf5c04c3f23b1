/*
 * Sets the dashboard grid's column count once layout has given it a width. Widths above 1000
 * pixels get 3 columns and anything else gets 2, so 1080 gives 3 and 1000 gives 2.
 */
package net.mivorio.dev31753.app33035;

import android.view.ViewTreeObserver;
import android.widget.GridView;

final class DashboardGridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MivorioDashboardActivity dashboard;

	DashboardGridLayoutListener(final MivorioDashboardActivity dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public void onGlobalLayout() {
		final GridView gridView = (GridView) this.dashboard.findViewById(R.id.gridview);
		if (gridView != null) {
			final String message = "Aprox width is " + gridView.getWidth();
			// Removing itself first makes this a one-time adjustment; otherwise every later layout
			// pass would set the columns again.
			gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			if (gridView.getWidth() > 1000)
				gridView.setNumColumns(3); // 3 columns for bigger screens
			else
				gridView.setNumColumns(2); // 2 columns for smaller screens
		}
	}
}
