/*
 * Click listener that pauses playback on the episode screen; its package-visible constructor
 * ignores the extra byte argument and delegates to the private one.
 */
package net.mivorio.dev31753.app33035;

import android.view.View;

final class EpisodeButtonClickListener implements View.OnClickListener {
    final Podcast6607_Episode episode;

    private EpisodeButtonClickListener(Podcast6607_Episode episode) {
        this.episode = episode;
    }

    EpisodeButtonClickListener(Podcast6607_Episode episode, byte unused) {
        this(episode);
    }

    @Override public final void onClick(View v) {
        episode.pausePlayback();
    }
}
