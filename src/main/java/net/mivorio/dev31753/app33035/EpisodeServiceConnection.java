package net.mivorio.dev31753.app33035;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the episode screen to the playback service and syncs playlists in both directions.
 */
final class EpisodeServiceConnection implements ServiceConnection {
    final Podcast6607_Episode episode;

    EpisodeServiceConnection(Podcast6607_Episode episode) {
        this.episode = episode;
    }

    @Override public final void onServiceConnected(ComponentName name, IBinder service) {
        episode.audioService = (AudioService) ((LocalBinder) service).getService();

        if(episode.audioService != null) {
            episode.audioBound = true;

            episode.refreshSeekBar();

            // Synchronize playlists and prepare service if necessary
            if(episode.playlist != null) {
                Playlist serviceList = episode.audioService.getPlaylist();

                if(serviceList != null && serviceList.size() != 0) {
                    // Same tracks: adopt the service's playlist object. Different tracks: replace
                    // it only when the service is not preparing, playing or paused, so active
                    // playback of another list is kept.
                    if(episode.playlist.hasSameTracks(serviceList)) {
                        episode.playlist = serviceList;
                    } else if((serviceList.getState() != PlaybackState.Preparing) &&
                            (serviceList.getState() != PlaybackState.Playing) &&
                            (serviceList.getState() != PlaybackState.Paused)) {
                        episode.audioService.setPlaylist(episode.playlist);
                        episode.audioService.prepare();
                    }
                } else {
                    // No playlist in service, so set to our playlist
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.prepare();
                }

                episode.invalidateOptionsMenu();

                // Restart playback ticker if necessary
                // Check audio service
                if(episode.audioService != null &&
                        episode.playlist.getCurrentIndex() == episode.trackIndex &&
                        episode.audioService.state == PlaybackState.Paused) {
                    // Check item in playlist
                    AudioItem item = episode.playlist.getCurrentItem();

                    // The timer restarts only when this track is current, the service is paused,
                    // and its current item matches this one.
                    if(item != null && item.matches(episode.audioService.getCurrentItem())) {
                        episode.startPositionTimer();
                    }
                }
            } else {
                // There is no connected playlist, so see if there's one we can work with
                Playlist serviceList = episode.audioService.getPlaylist();
                // With no local playlist, the service's list is adopted only when getPlayerType()
                // returns 2 and the owner matches this class.
                if(serviceList != null && serviceList.size() > 0) {
                    if(episode.audioService.getPlayerType() == 2) {
                        String thisName = episode.getClass().getName();
                        // The owner class must equal this class name; the owner name only needs to
                        // occur within it.
                        if(thisName.equals(serviceList.getActivityClassName()) || thisName.contains(serviceList.getOwnerName())) {
                            // The service playlist belongs to this episode view, so make it current
                            episode.playlist = serviceList;
                            // The service's current index is passed so the screen follows the
                            // service's current track.
                            episode.loadTrack(episode.playlist.getCurrentIndex());
                        }
                    }
                }
            }
        }
    }

    /**
     * The reference is dropped as well, so later callbacks see no service.
     */
    @Override public final void onServiceDisconnected(ComponentName name) {
        episode.audioBound = false;
        episode.audioService = null;
    }
}
