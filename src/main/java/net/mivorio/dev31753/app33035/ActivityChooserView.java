/*
 * Shows, in the action bar, a button for the adapter's default activity and an expand button that
 * opens a list popup of the other activities. The ChooserModel is handed to ActivityAdapter, and
 * ChooserDataSetObserver watches the model only while the view is attached. onChooserDataChanged
 * refreshes the default button's icon, description and visibility from the adapter.
 * ChooserClickListener handles button clicks, long clicks, row clicks and popup dismissal. While
 * the popup shows, a global layout listener is registered, and each layout pass either shows the
 * popup again with the same limit or dismisses it.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.actionbarsherlock.view.ActionProvider;

/**
 * An action bar view with a button for the default (most used) activity of its ChooserModel and an
 * expand button that lists the others in a popup. Modelled on the chooser view of
 * ActionBarSherlock 4.4.0; it uses that library's layout and list item.
 */
final class ActivityChooserView extends ViewGroup {
    static final boolean activatedSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    final Context context;
    final ActivityAdapter adapter;
    final DataSetObserver modelDataSetObserver;
    final View defaultActivityButton;
    final View expandButton;
    /**
     * When true, showPopupWithLimit lists the default activity in the popup even though its button
     * is shown.
     */
    boolean isSelectingDefaultActivity;
    int initialActivityCount = 4;
    PopupWindow.OnDismissListener onDismissListener;
    /**
     * When set, it is told through subUiVisibilityChanged(true) each time the popup opens.
     */
    ActionProvider provider;
    private final ChooserClickListener callbacks;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private final View content;
    /**
     * Kept so that onChooserDataChanged can restore the background after it has cleared it for a
     * hidden default button.
     */
    private final Drawable contentBackground;
    private final ImageView defaultActivityImage;
    /**
     * Caps the popup width at the larger of half the screen width and the preference dialog width;
     * a 720 px wide screen with a 320 px dimension gives 360 px.
     */
    private final int listPopupMaxWidth;
    private IcsListPopupWindow listPopupWindow;

    ActivityChooserView(Context context) {
        super(context);
        this.context = context;
        // The view inflates with attachToRoot set, so the layout's root becomes this view's child,
        // which is found below as content.
        LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, true);
        // One listener object serves both buttons and, later, the popup's row clicks and its
        // dismissal.
        callbacks = new ChooserClickListener(this, (byte) 0);
        layoutListener = new ChooserLayoutListener(this);
        modelDataSetObserver = new ChooserDataSetObserver(this);
        content = findViewById(R.id.abs__activity_chooser_view_content);
        contentBackground = content.getBackground();
        defaultActivityButton = findViewById(R.id.abs__default_activity_button);
        defaultActivityButton.setOnClickListener(callbacks);
        defaultActivityButton.setOnLongClickListener(callbacks);
        defaultActivityImage = (ImageView) defaultActivityButton.findViewById(R.id.abs__image);
        expandButton = findViewById(R.id.abs__expand_activities_button);
        expandButton.setOnClickListener(callbacks);
        expandButton.setContentDescription(context.getString(R.string.abs__shareactionprovider_share_with));
        adapter = new ActivityAdapter(this, (byte) 0);
        // Observes the adapter itself, separately from modelDataSetObserver, which watches the
        // model.
        adapter.registerDataSetObserver(new ChooserChangeObserver(this));
        listPopupMaxWidth = Math.max(getResources().getDisplayMetrics().widthPixels / 2,
                getResources().getDimensionPixelSize(R.dimen.abs__config_prefDialogWidth));
    }

    void setActivityChooserModel(ChooserModel model) {
        // The adapter holds the model; attach and detach read it back from the adapter to register
        // and unregister modelDataSetObserver.
        adapter.setDataModel(model);
    }

    void setExpandButtonDrawable(Drawable drawable) {
        ((ImageView) expandButton.findViewById(R.id.abs__image)).setImageDrawable(drawable);
    }

    /**
     * Shows the default activity's icon when there is one, and enables the expand button when the
     * list has rows.
     */
    static void onChooserDataChanged(ActivityChooserView view) {
        // getCount counts the adapter's rows, while getActivityCount below counts activities.
        view.expandButton.setEnabled(view.adapter.getCount() > 0);
        if (view.adapter.getActivityCount() > 0) {
            view.defaultActivityButton.setVisibility(View.VISIBLE);
            ResolveInfo activity = view.adapter.getDefaultActivity();
            PackageManager packageManager = view.context.getPackageManager();
            // The icon and the label are loaded from the PackageManager again on every data
            // change.
            view.defaultActivityImage.setImageDrawable(activity.loadIcon(packageManager));
            view.defaultActivityButton.setContentDescription(view.context.getString(
                    R.string.abs__shareactionprovider_share_with_application, activity.loadLabel(packageManager)));
            // With a default button, the content gets its original background back; without one,
            // the background is removed and only the expand button remains.
            view.content.setBackgroundDrawable(view.contentBackground);
        } else {
            view.defaultActivityButton.setVisibility(View.GONE);
            view.content.setBackgroundDrawable(null);
        }
    }

    /**
     * Shows the popup with at most maxActivityCount rows; when more activities are left a "see
     * all" footer takes the last row. The default activity is listed only while choosing a new
     * default or when its button is hidden.
     */
    static void showPopupWithLimit(ActivityChooserView view, int maxActivityCount) {
        // Registered before the popup is shown, so layout passes reach layoutListener while the
        // popup is up; dismissPopup and onDetachedFromWindow remove it.
        view.getViewTreeObserver().addOnGlobalLayoutListener(view.layoutListener);
        boolean defaultActivityButtonShown = view.defaultActivityButton.getVisibility() == View.VISIBLE;
        int activityCount = view.adapter.getActivityCount();
        // A shown default button already stands for one activity, so one more activity fits before
        // a footer is needed.
        int maxActivityCountOffset = defaultActivityButtonShown ? 1 : 0;
        // Example: with a limit of 4 and the default button shown, 5 activities fit without a
        // footer. With 6 activities the footer turns on and 3 activity rows are kept, plus the
        // footer row. Integer.MAX_VALUE means no limit, so it never gives a footer.
        if (maxActivityCount != Integer.MAX_VALUE && activityCount > maxActivityCount + maxActivityCountOffset) {
            view.adapter.setShowFooter(true);
            view.adapter.setMaxActivityCount(maxActivityCount - 1);
        } else {
            view.adapter.setShowFooter(false);
            view.adapter.setMaxActivityCount(maxActivityCount);
        }
        IcsListPopupWindow popupWindow = view.getListPopupWindow();
        // A popup that is already showing keeps its content width and its choice of default row;
        // only the footer and the limit set above change.
        if (!popupWindow.isShowing()) {
            if (view.isSelectingDefaultActivity || !defaultActivityButtonShown) {
                view.adapter.setShowDefaultActivity(true, defaultActivityButtonShown);
            } else {
                view.adapter.setShowDefaultActivity(false, false);
            }
            // The popup is as wide as the widest row the adapter measures, capped at
            // listPopupMaxWidth.
            popupWindow.setContentWidth(Math.min(view.adapter.measureContentWidth(), view.listPopupMaxWidth));
            popupWindow.show();
            if (view.provider != null) {
                view.provider.subUiVisibilityChanged(true);
            }
            popupWindow.getListView().setContentDescription(view.context.getString(R.string.abs__activitychooserview_choose_application));
        }
    }

    /**
     * The layout listener is removed only while the tree observer is alive, because a dead
     * ViewTreeObserver throws on use.
     */
    boolean dismissPopup() {
        if (isShowingPopup()) {
            getListPopupWindow().dismiss();
            ViewTreeObserver viewTreeObserver = getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
            }
        }
        return true;
    }

    boolean isShowingPopup() {
        return getListPopupWindow().isShowing();
    }

    /**
     * Created on first use and then reused. It is modal, anchored to this view, and gets the
     * adapter and callbacks once.
     */
    IcsListPopupWindow getListPopupWindow() {
        if (listPopupWindow == null) {
            listPopupWindow = new IcsListPopupWindow(getContext());
            listPopupWindow.setAdapter(adapter);
            listPopupWindow.setAnchorView(this);
            listPopupWindow.setModal(true);
            listPopupWindow.setOnItemClickListener(callbacks);
            listPopupWindow.setOnDismissListener(callbacks);
        }
        return listPopupWindow;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ChooserModel model = adapter.getDataModel();
        if (model != null) {
            // The model is observed only while the view is attached; onDetachedFromWindow undoes
            // this.
            model.registerObserver(modelDataSetObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ChooserModel model = adapter.getDataModel();
        if (model != null) {
            model.unregisterObserver(modelDataSetObserver);
        }
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
        }
    }

    /**
     * Takes the size of its content; without the default button it is as tall as the bar.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without the default button, the expand button is the only content, so the height spec is
        // forced to EXACTLY the given size and the view fills the available height.
        if (defaultActivityButton.getVisibility() != View.VISIBLE) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        // This view's size is exactly the size of its content.
        setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        content.layout(0, 0, right - left, bottom - top);
        // A layout pass while the popup shows rebuilds it with the current limit; otherwise the
        // popup and the layout listener are cleared.
        if (getListPopupWindow().isShowing()) {
            showPopupWithLimit(this, adapter.getMaxActivityCount());
        } else {
            dismissPopup();
        }
    }
}
