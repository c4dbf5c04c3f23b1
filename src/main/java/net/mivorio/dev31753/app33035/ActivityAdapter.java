/*
 * Backs the list in the activity chooser popup. Each row is a ResolveInfo from the chooser's data
 * model; the model's default activity can be skipped, the rows are capped at a maximum count, and
 * an optional "see all" footer can be added as the last row. The chooser's click listener reads
 * positions back through getItemViewType and showsDefaultActivity, so the position mapping here
 * must match the one it uses. Each setter calls notifyDataSetChanged only when a value actually
 * changes. getCount, getItem and getView use dataModel directly, so a model must be set before the
 * list asks for rows.
 */
package net.mivorio.dev31753.app33035;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class ActivityAdapter extends BaseAdapter {
    private ChooserModel dataModel;
    private boolean highlightDefault;
    /**
     * Upper bound on activity rows, not counting the footer. measureContentWidth lifts it for the
     * length of one measurement and then restores it.
     */
    private int maxActivityCount = 4;
    private boolean showDefaultActivity = true;
    /**
     * When true, getCount adds one row at the end, and getItemViewType reports that row as type 1.
     */
    private boolean showFooter;
    final ActivityChooserView chooser;

    private ActivityAdapter(ActivityChooserView activityChooserView) {
        this.chooser = activityChooserView;
    }

    /**
     * The byte argument is not read; this only forwards to the private constructor.
     */
    ActivityAdapter(ActivityChooserView activityChooserView, byte marker) {
        this(activityChooserView);
    }

    /**
     * Measures every activity row, not just the capped ones, with unspecified width and height
     * specs, and returns the widest measured width. The cap is raised to Integer.MAX_VALUE so that
     * getCount covers all activities. It must be put back afterwards, or the visible list would
     * stay uncapped.
     */
    public final int measureContentWidth() {
        int savedMaxActivityCount = this.maxActivityCount;
        this.maxActivityCount = Integer.MAX_VALUE;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = getCount();
        View view = null;
        int contentWidth = 0;
        for (int position = 0; position < count; position++) {
            // One view is passed back in as the convert view for each position, so rows are
            // rebound rather than inflated each time. The parent is null because no list exists
            // yet.
            view = getView(position, view, null);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            contentWidth = Math.max(contentWidth, view.getMeasuredWidth());
        }
        this.maxActivityCount = savedMaxActivityCount;
        return contentWidth;
    }

    public final void setMaxActivityCount(int maxActivityCount) {
        if (this.maxActivityCount != maxActivityCount) {
            this.maxActivityCount = maxActivityCount;
            notifyDataSetChanged();
        }
    }

    public final void setDataModel(ChooserModel model) {
        // The old model is read through the chooser's adapter field. The chooser's observer moves
        // from the old model to the new one only while the chooser is shown. An
        // IllegalStateException from unregistering is ignored so that the new model is still
        // stored and registered.
        ChooserModel oldModel = this.chooser.adapter.dataModel;
        if (!(oldModel == null || !this.chooser.isShown())) {
            try {
                oldModel.unregisterObserver(this.chooser.modelDataSetObserver);
            } catch (IllegalStateException e) {
            }
        }
        this.dataModel = model;
        if (!(model == null || !this.chooser.isShown())) {
            model.registerObserver(this.chooser.modelDataSetObserver);
        }
        notifyDataSetChanged();
    }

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

    @Override
    public final int getCount() {
        // Worked example: 6 activities, default hidden and present, cap 4, footer on. That gives 6
        // - 1 = 5, then min(5, 4) = 4, then +1 for the footer, so 5 rows.
        int activityCount = this.dataModel.getActivityCount();
        if (!this.showDefaultActivity && this.dataModel.getDefaultActivity() != null) {
            activityCount--;
        }
        int count = Math.min(activityCount, this.maxActivityCount);
        if (this.showFooter) {
            count++;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        switch (getItemViewType(position)) {
            case 0:
                // With the default hidden, row positions move up by one, so row 0 reads model
                // index 1 and model index 0 is never shown.
                if (!this.showDefaultActivity && this.dataModel.getDefaultActivity() != null) {
                    position++;
                }
                return this.dataModel.getActivity(position);
            case 1:
                return null;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Only the last row is type 1, and only when the footer is on. For example, with 5 rows
        // and a footer, position 4 is type 1 and positions 0 to 3 are type 0.
        return (!this.showFooter || position != getCount() - 1) ? 0 : 1;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                // A view is reused only when its id is R.id.abs__list_item. A footer view has its
                // id changed to 1, so it is inflated anew rather than rebound as an activity row.
                if (view == null || view.getId() != R.id.abs__list_item) {
                    view = LayoutInflater.from(this.chooser.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, parent, false);
                }
                // getItem is resolved twice, once for the icon and once for the label, both loaded
                // through the chooser context's PackageManager.
                PackageManager packageManager = this.chooser.context.getPackageManager();
                ((ImageView) view.findViewById(R.id.abs__icon)).setImageDrawable(((ResolveInfo) getItem(position)).loadIcon(packageManager));
                ((TextView) view.findViewById(R.id.abs__title)).setText(((ResolveInfo) getItem(position)).loadLabel(packageManager));
                // Row 0 is marked activated only when the default is shown and highlightDefault is
                // set. Every other row is cleared explicitly, because a recycled view may still
                // carry the activated state from its last binding.
                if (ActivityChooserView.activatedSupported) {
                    if (!this.showDefaultActivity || position != 0 || !this.highlightDefault) {
                        view.setActivated(false);
                        break;
                    } else {
                        view.setActivated(true);
                        break;
                    }
                }
                break;
            case 1:
                // The footer is inflated only when the given view is not already a footer. Its id
                // is then set to 1 and its title set to the see-all string, so a reused footer
                // keeps that title unchanged.
                if (view == null || view.getId() != 1) {
                    view = LayoutInflater.from(this.chooser.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, parent, false);
                    view.setId(1);
                    ((TextView) view.findViewById(R.id.abs__title)).setText(this.chooser.context.getString(R.string.abs__activity_chooser_view_see_all));
                    break;
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
        return view;
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }
}
