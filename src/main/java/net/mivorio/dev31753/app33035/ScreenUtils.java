/*
 * Gives the negation of DisplayUtils.isLargeScreen, so a screen 500 pixels tall or less counts as
 * small, and a null context does not.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;

public final class ScreenUtils {
    public static boolean isSmallScreen(Context context) {
        return !DisplayUtils.isLargeScreen(context);
    }
}
