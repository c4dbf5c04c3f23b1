/*
 * Copies the playback service's position into the podcast screen's seek bar and time text, and
 * reposts nowPlayingUpdater every second while playing.
 */
package net.mivorio.dev31753.app33035;

final class ProgressUpdater implements Runnable {
    final Podcast6607 podcast;

    ProgressUpdater(Podcast6607 podcast) {
        this.podcast = podcast;
    }

    @Override public final void run() {
        if(podcast.audioService != null) {
            // Without a seek bar it calls updateNowPlaying instead and posts no follow-up.
            if(podcast.seekBar != null) {
                int position = podcast.audioService.getPosition();

                // A position of -1 sets progress to -1 and shows "0:00"; any other value is
                // formatted as it is.
                if(position != -1) {
                    podcast.seekBar.setProgress(position);
                    podcast.setCurrentTimeText(TimeFormat.formatPosition(position));
                } else {
                    podcast.seekBar.setProgress(position);
                    podcast.setCurrentTimeText("0:00");
                }

                // Poll progress if playback is ongoing
                if(podcast.audioService.isPlaying())
                    podcast.seekBar.postDelayed(podcast.nowPlayingUpdater, 1000L);
            } else
                podcast.updateNowPlaying();
        }
    }
}
