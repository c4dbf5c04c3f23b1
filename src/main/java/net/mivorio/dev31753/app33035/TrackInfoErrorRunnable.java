/*
 * Removes the track info progress dialog and shows a long toast saying track info could not be
 * fetched.
 */
package net.mivorio.dev31753.app33035;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
    final Podcast6607 podcast;

    TrackInfoErrorRunnable(Podcast6607 podcast) {
        this.podcast = podcast;
    }

    @Override public final void run() {
        podcast.removeDialog(Podcast6607.DIALOG_GET_TRACK_INFO);
        Toast.makeText(podcast, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}
