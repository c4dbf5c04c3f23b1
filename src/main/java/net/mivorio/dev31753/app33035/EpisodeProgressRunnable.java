/*
 * Refreshes the episode screen's seek bar and time text from the playback service, and reposts an
 * update every second while playback continues.
 */
package net.mivorio.dev31753.app33035;

final class EpisodeProgressRunnable implements Runnable {
    final Podcast6607_Episode episode;

    EpisodeProgressRunnable(Podcast6607_Episode episode) {
        this.episode = episode;
    }

    @Override public final void run() {
        // Update progress display
        if(episode.seekBar != null && episode.audioService != null &&
                (episode.audioService.isPlaying() || episode.audioService.isPaused())) {
            // The display changes only when the service holds this episode's playlist and sits at
            // its track index; playback of other tracks leaves the bar alone.
            boolean resetPosition = false;
            if(episode.playlist != null && episode.playlist.isSamePlaylist(episode.audioService.getPlaylist()))
                resetPosition = true;
            if(resetPosition && episode.audioService.getCurrentIndex() != episode.trackIndex)
                resetPosition = false;
            if(resetPosition) {
                int position = episode.audioService.getPosition();
                // A position of zero or less, for example -1, is shown as 0 and "0:00".
                if(position > 0) {
                    episode.seekBar.setProgress(position);
                    episode.setCurrentTimeText(TimeFormat.formatPosition(position));
                } else {
                    episode.seekBar.setProgress(0);
                    episode.setCurrentTimeText("0:00");
                }
            }

            // Poll current position if playback is ongoing
            if(episode.audioService.isPlaying()) {
                // The next update is posted only while playing, so polling stops by itself after
                // one final update once playback pauses.
                episode.seekBar.postDelayed(episode.progressUpdater, 1000L);
            }
        }
    }
}
