/*
 * Each run toggles the podcast screen's current-time view between visible and invisible, so
 * posting it repeatedly makes the time blink.
 */
package net.mivorio.dev31753.app33035;

import android.view.View;

final class BlinkRunnable implements Runnable {
    final Podcast6607 podcast;

    BlinkRunnable(Podcast6607 podcast) {
        this.podcast = podcast;
    }

    @Override public final void run() {
        if(podcast.currentTimeView != null) {
            if(podcast.timeViewHidden)
                podcast.currentTimeView.setVisibility(View.VISIBLE);
            else
                podcast.currentTimeView.setVisibility(View.INVISIBLE);

            // The flag flips only when the view exists, so the next run's phase stays in step with
            // what is shown.
            podcast.timeViewHidden = !podcast.timeViewHidden;
        }
    }
}
