/*
 * Dialog cancel listener that clears the podcast screen's showingTrackInfo flag, so a cancelled
 * track info dialog no longer counts as showing.
 */
package net.mivorio.dev31753.app33035;

import android.content.DialogInterface;

final class CancelFlagListener implements DialogInterface.OnCancelListener {
    final Podcast6607 podcast;

    CancelFlagListener(Podcast6607 podcast) {
        this.podcast = podcast;
    }

    @Override public final void onCancel(DialogInterface dialog) {
        // Reset show track info flag
        podcast.showingTrackInfo = false;
    }
}
