package net.mivorio.dev31753.app33035;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DisplayUtils {
    /**
     * Large means more than 500 pixels high, in raw pixels, not dp. An Activity measures its
     * window's display, and other contexts use their resource metrics.
     */
    public static boolean isLargeScreen(Context context) {
        Context context2 = context;
        DisplayMetrics metrics = new DisplayMetrics();
        if (context2 != null) {
            if (context2 instanceof Activity) {
                ((Activity) context2).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            } else {
                Resources resources = context2.getResources();
                DisplayMetrics displayMetrics2 = new DisplayMetrics();
                if (resources != null) {
                    // With no resources, the empty metrics have height 0, so the screen is not
                    // large.
                    displayMetrics2 = resources.getDisplayMetrics();
                }
                metrics = displayMetrics2;
            }
        }
        // A null context always counts as large.
        return context2 == null || metrics == null || metrics.heightPixels > 500;
    }
}
