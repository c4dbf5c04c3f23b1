/*
 * Treats a screen as large when its display height is more than 500 pixels. Metrics come from the
 * default display when the context is an Activity, and from its resources otherwise.
 */
package net.mivorio.dev31753.app33035;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DisplayUtils {
    public static boolean isLargeScreen(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (context != null) {
            if (context instanceof Activity) {
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            } else {
                Resources resources = context.getResources();
                DisplayMetrics resourceMetrics = new DisplayMetrics();
                if (resources != null) {
                    resourceMetrics = resources.getDisplayMetrics();
                }
                metrics = resourceMetrics;
            }
        }
        // A null context counts as large. For example, a display 480 pixels tall gives false and
        // one 800 pixels tall gives true.
        return context == null || metrics == null || metrics.heightPixels > 500;
    }
}
