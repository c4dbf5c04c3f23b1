/*
 * Maps the running activity's class to its position in the activity_classes resource array, and
 * uses that same position to read the activity_titles array for the bar title. The app name is the
 * fallback title. The two arrays are linked only by index, so they must list the screens in the
 * same order. The other helpers switch home/up on, inflate the shared menu, and send its About and
 * home items to the calling activity.
 */
package net.mivorio.dev31753.app33035;

import android.app.Activity;
import android.content.Context;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar and menu parts shared by the screens: the title from the dashboard entry the screen
 * belongs to, home/up, and the common menu with About.
 */
final class ActionBarHelper {
    /**
     * Index of the activity's class in activity_classes (entries are relative to the package), or -1.
     */
    static int getSource(Activity activity) {
        String[] classes = activity.getResources().getStringArray(R.array.activity_classes);
        // Entries are stored without the package, so the package name and a dot are put in front
        // before comparing; an entry "Foo" matches a class whose full name is the package name
        // followed by ".Foo".
        String prefix = activity.getPackageName() + ".";
        String name = activity.getClass().getName();
        for (int i = 0; i < classes.length; i++) {
            if (name.equals(prefix + classes[i]))
                return i;
        }
        // No entry matched; getSourceLabel turns this -1 into the app name.
        return -1;
    }

    /**
     * The dashboard title at index, or the app name for -1.
     */
    static String getSourceLabel(Context context, int index) {
        if (index < 0)
            return context.getString(R.string.app_name);
        // The index is read at the same position it had in activity_classes, so it must be within
        // the bounds of activity_titles.
        return context.getResources().getStringArray(R.array.activity_titles)[index];
    }

    static void setHomeEnabled(ActionBar bar, boolean enabled) {
        // Both flags are set together, so the home icon is clickable and shows the up indicator;
        // handleMenuItem then finishes the screen when it is pressed.
        bar.setHomeButtonEnabled(enabled);
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    static void applySource(ActionBar bar, int index) {
        // The label is resolved through the bar's themed context, so callers need only the bar and
        // an index.
        bar.setTitle(getSourceLabel(bar.getThemedContext(), index));
    }

    static void updateSource(ActionBar bar, int index) {
        applySource(bar, index);
    }

    static void setTitle(ActionBar bar, String title) {
        bar.setTitle(title);
    }

    static void inflateCommonMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.common_menu, menu);
    }

    /**
     * About shows dialog 0, which each screen builds with AboutDialog; home goes back up by
     * finishing the screen. Returns false for any other item.
     */
    static boolean handleMenuItem(Activity activity, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.about:
                activity.showDialog(0);
                return true;
            case android.R.id.home:
                activity.finish();
                return true;
            default:
                return false;
        }
    }
}
