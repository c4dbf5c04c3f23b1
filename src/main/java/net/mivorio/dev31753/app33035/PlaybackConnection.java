/*
 * Connects the podcast screen to the playback service and aligns the two playlists before
 * refreshing cache availability, cache states and the options menu.
 */
package net.mivorio.dev31753.app33035;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackConnection implements ServiceConnection {
    final Podcast6607 podcast;

    PlaybackConnection(Podcast6607 podcast) {
        this.podcast = podcast;
    }

    @Override public final void onServiceConnected(ComponentName name, IBinder service) {
        podcast.audioService = (AudioService) ((LocalBinder) service).getService();
        // serviceStarted is set before the null check, so it is true even if getService returned
        // null.
        podcast.serviceStarted = true;

        podcast.updateNowPlaying();
        if(podcast.playlist != null && podcast.audioService != null) {
            Playlist serviceList = podcast.audioService.getPlaylist();

            if(serviceList != null && serviceList.size() != 0) {
                // When the tracks match, the screen adopts the service's own playlist object and
                // the adapter switches to it. A service playlist with other tracks is left
                // untouched, and the service is not prepared.
                if(podcast.playlist.hasSameTracks(serviceList)) {
                    podcast.playlist = serviceList;

                    podcast.audioService.prepare();
                    // The boolean that updateCacheAvailability returns is passed straight to the
                    // service.
                    podcast.audioService.setCacheAvailable(podcast.updateCacheAvailability());
                    podcast.updateCacheAvailability();
                    TrackListAdapter adapter = (TrackListAdapter)podcast.getListAdapter();
                    if(adapter != null)
                        adapter.setPlaylist(serviceList);
                }
            } else {
                // No playlist in service, so set to our playlist
                podcast.audioService.setPlaylist(podcast.playlist);
                podcast.audioService.prepare();
                podcast.audioService.setCacheAvailable(podcast.updateCacheAvailability());
            }

            // This runs whenever the screen has a playlist, whether or not the service's list was
            // adopted.
            podcast.updateCacheAvailability();
            podcast.refreshCacheStates();
        }

        // The options menu is rebuilt even when no playlist or service is available.
        podcast.invalidateOptionsMenu();
    }

    @Override public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; the audioService reference is kept.
        podcast.serviceStarted = false;
    }
}
