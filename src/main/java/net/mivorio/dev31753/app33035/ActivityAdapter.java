package net.mivorio.dev31753.app33035;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Lists the model's activities, capped at maxActivityCount, optionally without the default
 * activity and with a trailing "see all" footer row.
 */
final class ActivityAdapter extends BaseAdapter {
    private ChooserModel dataModel;
    private boolean highlightDefault;
    /**
     * Default cap on activity rows shown before the footer.
     */
    private int maxActivityCount = 4;
    private boolean showDefaultActivity = true;
    private boolean showFooter;
    final ActivityChooserView chooser;

    private ActivityAdapter(ActivityChooserView activityChooserView) {
        this.chooser = activityChooserView;
    }

    ActivityAdapter(ActivityChooserView activityChooserView, byte marker) {
        this(activityChooserView);
    }

    /**
     * Lifts the cap for the duration so every activity row is measured, then restores it. The spec
     * is unspecified, so each row reports its natural width. Returns 0 when there are no rows.
     */
    public final int measureContentWidth() {
        int i = this.maxActivityCount;
        this.maxActivityCount = Integer.MAX_VALUE;
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = getCount();
        View view = null;
        int i2 = 0;
        for (int i3 = 0; i3 < count; i3++) {
            // One view is reused across rows, since only its width is kept.
            view = getView(i3, view, null);
            view.measure(makeMeasureSpec, makeMeasureSpec2);
            i2 = Math.max(i2, view.getMeasuredWidth());
        }
        this.maxActivityCount = i;
        return i2;
    }

    public final void setMaxActivityCount(int i) {
        int i2 = i;
        if (this.maxActivityCount != i2) {
            this.maxActivityCount = i2;
            notifyDataSetChanged();
        }
    }

    /**
     * The observer is only attached while the chooser is shown. Unregistering one that was never
     * registered throws IllegalStateException, which is ignored here.
     */
    public final void setDataModel(ChooserModel model) {
        ChooserModel model2 = model;
        ChooserModel dataModel = this.chooser.adapter.dataModel;
        if (!(dataModel == null || !this.chooser.isShown())) {
            try {
                dataModel.unregisterObserver(this.chooser.modelDataSetObserver);
            } catch (IllegalStateException e) {
            }
        }
        this.dataModel = model2;
        if (!(model2 == null || !this.chooser.isShown())) {
            model2.registerObserver(this.chooser.modelDataSetObserver);
        }
        // Notifies even when the model is unchanged.
        notifyDataSetChanged();
    }

    /**
     * The setters here notify only when a value actually changes, to avoid redundant redraws.
     */
    public final void setShowFooter(boolean showFooter) {
        if (this.showFooter != showFooter) {
            this.showFooter = showFooter;
            notifyDataSetChanged();
        }
    }

    public final void setShowDefaultActivity(boolean showDefaultActivity, boolean highlightDefault) {
        if (this.showDefaultActivity != showDefaultActivity || this.highlightDefault != highlightDefault) {
            this.showDefaultActivity = showDefaultActivity;
            this.highlightDefault = highlightDefault;
            notifyDataSetChanged();
        }
    }

    public final ResolveInfo getDefaultActivity() {
        return this.dataModel.getDefaultActivity();
    }

    public final int getActivityCount() {
        return this.dataModel.getActivityCount();
    }

    public final int getMaxActivityCount() {
        return this.maxActivityCount;
    }

    public final ChooserModel getDataModel() {
        return this.dataModel;
    }

    public final boolean showsDefaultActivity() {
        return this.showDefaultActivity;
    }

    /**
     * Example: 6 activities with the default hidden and present gives 5. The cap of 4 gives 4, and
     * the footer makes it 5. A data model must be set first.
     */
    @Override
    public final int getCount() {
        int activityCount = this.dataModel.getActivityCount();
        int i = activityCount;
        if (!this.showDefaultActivity && this.dataModel.getDefaultActivity() != null) {
            i--;
        }
        int min = Math.min(i, this.maxActivityCount);
        if (this.showFooter) {
            min++;
        }
        return min;
    }

    @Override
    public final Object getItem(int i) {
        int i2 = i;
        switch (getItemViewType(i2)) {
            case 0:
                // With the default hidden, row 0 maps to model activity 1, so every row shifts by
                // one.
                if (!this.showDefaultActivity && this.dataModel.getDefaultActivity() != null) {
                    i2++;
                }
                return this.dataModel.getActivity(i2);
            case 1:
                // The footer row has no item.
                return null;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final int getItemViewType(int i) {
        // The last row is the footer (type 1) only when showFooter is set. All other rows are
        // activities (type 0).
        return (!this.showFooter || i != getCount() - 1) ? 0 : 1;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2 = view;
        ViewGroup viewGroup2 = viewGroup;
        switch (getItemViewType(i)) {
            case 0:
                // A recycled view is only reused if it carries the activity row id. The footer's
                // id 1 keeps it from being reused as an activity row.
                if (view2 == null || view2.getId() != R.id.abs__list_item) {
                    view2 = LayoutInflater.from(this.chooser.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, viewGroup2, false);
                }
                PackageManager packageManager = this.chooser.context.getPackageManager();
                ((ImageView) view2.findViewById(R.id.abs__icon)).setImageDrawable(((ResolveInfo) getItem(i)).loadIcon(packageManager));
                ((TextView) view2.findViewById(R.id.abs__title)).setText(((ResolveInfo) getItem(i)).loadLabel(packageManager));
                // Only row 0 can be highlighted, and only when the default is shown and
                // highlighting is on.
                if (ActivityChooserView.activatedSupported) {
                    if (!this.showDefaultActivity || i != 0 || !this.highlightDefault) {
                        view2.setActivated(false);
                        break;
                    } else {
                        view2.setActivated(true);
                        break;
                    }
                }
                break;
            case 1:
                if (view2 == null || view2.getId() != 1) {
                    view2 = LayoutInflater.from(this.chooser.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, viewGroup2, false);
                    // The id marks this view as a footer so later calls reuse it without inflating
                    // again.
                    view2.setId(1);
                    ((TextView) view2.findViewById(R.id.abs__title)).setText(this.chooser.context.getString(R.string.abs__activity_chooser_view_see_all));
                    break;
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
        return view2;
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }
}
