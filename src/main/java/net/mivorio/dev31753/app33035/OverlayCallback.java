/*
 * Receives an overlay's dismissal and the view picked in it.
 */
package net.mivorio.dev31753.app33035;

import android.view.View;

public interface OverlayCallback {
    void onDismissed();

    void onItemSelected(View view);
}
