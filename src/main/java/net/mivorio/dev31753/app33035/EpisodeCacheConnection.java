/*
 * Connects the episode screen to the audio cache service. On connect it stores the service, queues
 * the cache data file and shows the cache status of the episode's track. It then restores the
 * track's saved progress unless the playback service is already on that exact track, and finally
 * refreshes the download menu. On disconnect it drops the reference so that other code sees no
 * cache.
 */
package net.mivorio.dev31753.app33035;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EpisodeCacheConnection implements ServiceConnection {
    final Podcast6607_Episode episode;

    EpisodeCacheConnection(Podcast6607_Episode episode) {
        this.episode = episode;
    }

    @Override public final void onServiceConnected(ComponentName name, IBinder service) {
        episode.audioCache = (AudioCacheService) ((LocalBinder) service).getService();

        episode.cacheBound = true;

        // cacheBound is set to true even if getService returned null; the steps below run only
        // when a service is actually present.
        if(episode.audioCache != null) {
            episode.audioCache.queueFile("Podcast6607_cache.dat");

            // Set initial download button image
            if(episode.playlist != null) {
                // If there is no item at trackIndex, status and progress are skipped but the
                // download menu is still updated.
                AudioItem currentItem = episode.playlist.getItem(episode.trackIndex);
                if(currentItem != null) {
                    String currentFile = currentItem.getUri();
                    episode.updateStatusFor(currentFile);

                    // Check for current file in Now Playing
                    if(episode.audioService != null) {
                        // Sync with state of Now Playing
                        boolean playingTheRightFile = false;
                        // The right file means the same playlist and the same index. For example,
                        // a service at index 3 while trackIndex is 2 does not count, so the saved
                        // progress is restored.
                        if(episode.playlist.isSamePlaylist(episode.audioService.getPlaylist()))
                            playingTheRightFile = true;
                        if(playingTheRightFile && episode.audioService.getCurrentIndex() != episode.trackIndex)
                            playingTheRightFile = false;
                        if(!playingTheRightFile)
                            episode.restoreProgress(currentItem.getUri());
                    } else {
                        episode.restoreProgress(currentItem.getUri());
                    }
                }

                // Update download button
                episode.updateDownloadMenu();
            }
        }
    }

    /**
     * With audioCache null, the receiver and seek listeners fall back to using no cache.
     */
    @Override public final void onServiceDisconnected(ComponentName name) {
        episode.cacheBound = false;
        episode.audioCache = null;
    }
}
