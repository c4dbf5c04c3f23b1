package net.mivorio.dev31753.app33035;

import android.view.View;

final class EpisodeBlinkRunnable implements Runnable {
    final Podcast6607_Episode episode;

    EpisodeBlinkRunnable(Podcast6607_Episode episode) {
        this.episode = episode;
    }

    /**
     * Each run toggles the time text's visibility, using timeTextHidden as the blink phase. Without
     * the text view, timeTextHidden stays unchanged.
     */
    @Override public final void run() {
        if(episode.currentTimeText != null) {
            if(episode.timeTextHidden)
                episode.currentTimeText.setVisibility(View.VISIBLE);
            else
                episode.currentTimeText.setVisibility(View.INVISIBLE);

            episode.timeTextHidden = !episode.timeTextHidden;
        }
    }
}
