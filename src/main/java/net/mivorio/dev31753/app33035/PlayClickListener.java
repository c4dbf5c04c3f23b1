package net.mivorio.dev31753.app33035;

import android.view.View;

final class PlayClickListener implements View.OnClickListener {
    final Podcast6607_Episode episode;

    private PlayClickListener(Podcast6607_Episode episode) {
        this.episode = episode;
    }

    /**
     * The byte argument is ignored; it only selects this constructor.
     */
    PlayClickListener(Podcast6607_Episode episode, byte unused) {
        this(episode);
    }

    /**
     * Starts playback in the episode's play mode, then logs the play event.
     */
    @Override public final void onClick(View v) {
        episode.playWithMode(episode.playMode);
        Analytics.trackEvent("Podcast Episode", "Play", "Podcast6607");
    }
}
