/*
 * On each change notification, runs the base handling and then passes its chooser to
 * ActivityChooserView.onChooserDataChanged.
 */
package net.mivorio.dev31753.app33035;

import android.database.DataSetObserver;

final class ChooserChangeObserver extends DataSetObserver {
    final ActivityChooserView chooser;

    ChooserChangeObserver(ActivityChooserView activityChooserView) {
        this.chooser = activityChooserView;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        ActivityChooserView.onChooserDataChanged(this.chooser);
    }
}
