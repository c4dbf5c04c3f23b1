/*
 * Dialog click listener that clears the podcast screen's showingTrackInfo flag whichever button is
 * pressed, because the which argument is ignored.
 */
package net.mivorio.dev31753.app33035;

import android.content.DialogInterface;

final class ClickFlagListener implements DialogInterface.OnClickListener {
    final Podcast6607 podcast;

    ClickFlagListener(Podcast6607 podcast) {
        this.podcast = podcast;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        // Reset show track info flag
        podcast.showingTrackInfo = false;
    }
}
