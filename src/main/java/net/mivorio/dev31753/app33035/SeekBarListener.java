/*
 * Handles user drags on the episode seek bar: it seeks playback only when the service is on this
 * episode, updates the time text, and passes the position to the cache as a priority.
 */
package net.mivorio.dev31753.app33035;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Podcast6607_Episode episode;

    SeekBarListener(Podcast6607_Episode episode) {
        this.episode = episode;
    }

    @Override public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code, as in the polling updates, arrives with fromUser false and is
        // ignored, so it never triggers a seek.
        if(fromUser && episode.audioService != null) {
            // Only seek the service when it is playing this episode
            boolean playingTheRightFile = false;
            if(episode.playlist != null && episode.playlist.isSamePlaylist(episode.audioService.getPlaylist()))
                playingTheRightFile = true;
            if(playingTheRightFile && episode.audioService.getCurrentIndex() != episode.trackIndex)
                playingTheRightFile = false;

            if(playingTheRightFile)
                episode.audioService.seekTo(progress);

            // Update the time display immediately
            episode.setCurrentTimeText(TimeFormat.formatPosition(progress));

            // The cache priority is set even when the service is playing a different track.
            if(episode.audioCache != null)
                episode.audioCache.setPriority(episode.getCurrentFile(), progress);
        }
    }

    /**
     * Touch start and stop need no handling; all work happens in onProgressChanged.
     */
    @Override public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override public final void onStopTrackingTouch(SeekBar seekBar) {}
}
