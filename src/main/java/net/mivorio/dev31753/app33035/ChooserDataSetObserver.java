/*
 * Passes the model's change and invalidation notifications on to the chooser's adapter, after the
 * base handling, so the popup list refreshes or drops its rows to follow the model.
 */
package net.mivorio.dev31753.app33035;

import android.database.DataSetObserver;

final class ChooserDataSetObserver extends DataSetObserver {
    final ActivityChooserView chooser;

    ChooserDataSetObserver(ActivityChooserView activityChooserView) {
        this.chooser = activityChooserView;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        this.chooser.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        super.onInvalidated();
        this.chooser.adapter.notifyDataSetInvalidated();
    }
}
