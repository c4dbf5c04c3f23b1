/*
 * Handles taps on the chooser's two buttons, long presses on the default button, row clicks in the
 * popup list, and popup dismissal. A tap on the default button launches the model's default
 * activity. A tap on the expand button opens the popup in normal mode, and a long press opens it
 * in default-selection mode. The mode is stored in isSelectingDefaultActivity and decides what a
 * later row click does. Any other view passed to onClick or onLongClick raises
 * IllegalArgumentException.
 */
package net.mivorio.dev31753.app33035;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

final class ChooserClickListener implements View.OnClickListener, View.OnLongClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    final ActivityChooserView chooser;

    private ChooserClickListener(ActivityChooserView activityChooserView) {
        this.chooser = activityChooserView;
    }

    @Override
    public final void onClick(View view) {
        if (view == this.chooser.defaultActivityButton) {
            this.chooser.dismissPopup();
            // The default ResolveInfo is turned into its model index and passed to chooseActivity.
            // A null intent means nothing is started.
            Intent intent = this.chooser.adapter.getDataModel().chooseActivity(this.chooser.adapter.getDataModel().getActivityIndex(this.chooser.adapter.getDefaultActivity()));
            if (intent != null) {
                this.chooser.context.startActivity(intent);
                return;
            }
            return;
        } else if (view == this.chooser.expandButton) {
            // Clearing the flag makes a later row click launch an activity instead of changing the
            // default.
            this.chooser.isSelectingDefaultActivity = false;
            ActivityChooserView.showPopupWithLimit(this.chooser, this.chooser.initialActivityCount);
            return;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public final void onDismiss() {
        if (this.chooser.onDismissListener != null) {
            this.chooser.onDismissListener.onDismiss();
        }
        if (this.chooser.provider != null) {
            this.chooser.provider.subUiVisibilityChanged(false);
        }
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (((ActivityAdapter) adapterView.getAdapter()).getItemViewType(position)) {
            case 0:
                this.chooser.dismissPopup();
                // In selection mode, row 0 does nothing. Any other row's position is passed to
                // setDefaultActivity without adjustment.
                if (this.chooser.isSelectingDefaultActivity) {
                    if (position > 0) {
                        this.chooser.adapter.getDataModel().setDefaultActivity(position);
                        return;
                    }
                    return;
                }
                // When the default is hidden, row positions sit one below model indexes, matching
                // ActivityAdapter.getItem. For example, row 0 launches model index 1.
                if (!this.chooser.adapter.showsDefaultActivity()) {
                    position++;
                }
                Intent intent = this.chooser.adapter.getDataModel().chooseActivity(position);
                if (intent != null) {
                    this.chooser.context.startActivity(intent);
                    return;
                }
                return;
            case 1:
                // The footer row reopens the popup with no row limit.
                ActivityChooserView.showPopupWithLimit(this.chooser, Integer.MAX_VALUE);
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        if (view == this.chooser.defaultActivityButton) {
            // The popup opens only when the adapter has rows. true is returned either way, so the
            // long press is always consumed.
            if (this.chooser.adapter.getCount() > 0) {
                this.chooser.isSelectingDefaultActivity = true;
                ActivityChooserView.showPopupWithLimit(this.chooser, this.chooser.initialActivityCount);
            }
            return true;
        }
        throw new IllegalArgumentException();
    }

    /**
     * The byte argument is not read; this only forwards to the private constructor.
     */
    ChooserClickListener(ActivityChooserView activityChooserView, byte marker) {
        this(activityChooserView);
    }
}
