/*
 * Binds the podcast screen to the audio cache service. On connect it stores the service, marks it
 * bound, queues the cache data file, refreshes availability, gives the cache to the track list
 * adapter and refreshes per-item cache states. On disconnect it clears the bound flag, releases
 * the service and detaches the cache from the adapter.
 */
package net.mivorio.dev31753.app33035;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
    final Podcast6607 podcast;

    CacheServiceConnection(Podcast6607 podcast) {
        this.podcast = podcast;
    }

    @Override public final void onServiceConnected(ComponentName name, IBinder service) {
        podcast.audioCacheService = (AudioCacheService) ((LocalBinder) service).getService();
        podcast.audioCacheBound = true;

        podcast.audioCacheService.queueFile("Podcast6607_cache.dat");

        podcast.updateCacheAvailability();
        // The playback service is told the cache is available only when it is bound and holds this
        // screen's playlist; otherwise its cache flag is left as it was.
        if(podcast.audioService != null && podcast.playlist != null
                && podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist()))
            podcast.audioService.setCacheAvailable(true);

        TrackListAdapter adapter = (TrackListAdapter)podcast.getListAdapter();
        if(adapter != null)
            adapter.setAudioCache(podcast.audioCacheService);

        podcast.refreshCacheStates();
    }

    @Override public final void onServiceDisconnected(ComponentName name) {
        podcast.audioCacheBound = false;
        podcast.releaseCacheService();

        podcast.updateCacheAvailability();

        TrackListAdapter adapter = (TrackListAdapter)podcast.getListAdapter();
        if(adapter != null)
            adapter.setAudioCache(null);
    }
}
