/*
 * On each global layout pass while the popup is showing, keeps the popup in step with the chooser.
 * If the chooser is no longer shown, the popup is dismissed. Otherwise show is called again and
 * the provider, if any, is told its sub-UI is visible.
 */
package net.mivorio.dev31753.app33035;

import android.view.ViewTreeObserver;

final class ChooserLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityChooserView chooser;

    ChooserLayoutListener(ActivityChooserView activityChooserView) {
        this.chooser = activityChooserView;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.chooser.isShowingPopup()) {
            if (!this.chooser.isShown()) {
                this.chooser.getListPopupWindow().dismiss();
            } else {
                this.chooser.getListPopupWindow().show();
                if (this.chooser.provider != null) {
                    this.chooser.provider.subUiVisibilityChanged(true);
                }
            }
        }
    }
}
