/*
 * Attached as a cancel listener to the podcast screen's track info progress dialog.
 */
package net.mivorio.dev31753.app33035;

import android.content.DialogInterface;

// Cancels the pending track info task together with its progress dialog
final class CancelTaskListener implements DialogInterface.OnCancelListener {
    final Podcast6607 podcast;

    CancelTaskListener(Podcast6607 podcast) {
        this.podcast = podcast;
    }

    @Override public final void onCancel(DialogInterface dialog) {
        // When no task is pending, nothing happens. Otherwise the task is cancelled with
        // interruption allowed, its reference and the track info fields are reset, and then the
        // dialog is removed.
        if(podcast.trackInfoTask != null) {
            podcast.trackInfoTask.cancel(true);
            podcast.clearTrackInfoTask();
            podcast.initTrackInfo();
            podcast.removeDialog(Podcast6607.DIALOG_GET_TRACK_INFO);
        }
    }
}
