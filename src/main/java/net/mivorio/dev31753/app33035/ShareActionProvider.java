package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;

/**
 * Share action for the action bar: an ActivityChooserView over the activities that handle the
 * share intent, ordered by the choices kept in the share history file. Modelled on
 * ActionBarSherlock 4.4.0's provider.
 */
public final class ShareActionProvider extends ActionProvider {
    private final Context context;
    private String shareHistoryFileName = "share_history.xml";

    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateActionView() {
        ActivityChooserView view = new ActivityChooserView(context);
        view.setActivityChooserModel(ChooserModel.get(context, shareHistoryFileName));
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.actionModeShareDrawable, value, true);
        view.setExpandButtonDrawable(context.getResources().getDrawable(value.resourceId));
        view.provider = this;
        return view;
    }

    public void setShareHistoryFileName(String shareHistoryFile) {
        shareHistoryFileName = shareHistoryFile;
    }

    public void setShareIntent(Intent shareIntent) {
        ChooserModel.get(context, shareHistoryFileName).setIntent(shareIntent);
    }
}
