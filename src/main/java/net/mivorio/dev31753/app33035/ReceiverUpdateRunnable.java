/*
 * Sets the episode's shown status from playback or cache, reaching the episode through the
 * receiver, and then refreshes the download menu.
 */
package net.mivorio.dev31753.app33035;

final class ReceiverUpdateRunnable implements Runnable {
    final Podcast6607_Episode$AudioCacheServiceReceiver receiver;

    ReceiverUpdateRunnable(Podcast6607_Episode$AudioCacheServiceReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * The order is playing, then paused, then the current file's cache state. Without playback,
     * only the cache state is used; with neither service bound, the status stays unchanged.
     */
    @Override public final void run() {
        // Sync status with the playback and cache services
        if(receiver.episode.audioService != null) {
            // Check for playback ongoing
            if(receiver.episode.audioService.isPlaying())
                receiver.episode.setStatus(CacheState.PLAYING);
            else if(receiver.episode.audioService.isPaused())
                receiver.episode.setStatus(CacheState.PAUSED);
            else if(receiver.episode.audioCache != null)
                receiver.episode.setStatus(receiver.episode.audioCache.getState(receiver.episode.getCurrentFile()));
        } else if(receiver.episode.audioCache != null) {
            receiver.episode.setStatus(receiver.episode.audioCache.getState(receiver.episode.getCurrentFile()));
        }

        // Adjust download button
        receiver.episode.updateDownloadMenu();
    }
}
