/*
 * Handles the playlist manager service's replies to the LOAD, EXPAND and SAVE requests that the
 * activity sends. A loaded or expanded playlist replaces the activity's playlist, gets repeat OFF
 * and the current shuffle order, is reconciled with the playback service and shown in the list,
 * and is pushed to the service when that service was idle or already on this playlist. A load that
 * finds nothing falls back to expanding the bundled playlist, and every expansion reply, success
 * or failure, hides the refresh spinner. Saved replies have no effect.
 */
package net.mivorio.dev31753.app33035;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast6607$PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * Activity whose playlist, list and menu each reply updates.
     */
    final Podcast6607 podcast;

    public Podcast6607$PlaylistManagerReceiver(Podcast6607 podcast) {
        this.podcast = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("net.mivorio.dev31753.app33035.Podcast6607.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            // playNow is decided from the old playlist before it is replaced below, so the service
            // takes the new list only if it had none or was on this playlist; with no bound
            // service it is false.
            boolean playNow = (podcast.audioService != null) && (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist));
            RepeatMode repeatMode = RepeatMode.OFF;
            // The shuffle order is also read before the replacement, so the user's order carries
            // over to the new list; repeat is reset to OFF regardless of what was stored.
            ShuffleMode shuffleMode = podcast.getPlaybackOrder();

            Playlist newPlaylist = intent.getParcelableExtra("net.mivorio.dev31753.app33035.PlaylistManager.extra.PLAYLIST");
            if (newPlaylist != null)
            {
                podcast.playlist = newPlaylist;
                podcast.playlist.setRepeatMode(repeatMode);
                podcast.playlist.setShuffleMode(shuffleMode);

                // attachPlaylistToService maps the service's current track and playback state onto
                // the new list before the list is redrawn.
                podcast.attachPlaylistToService(podcast.playlist);

                podcast.refreshListAdapter(podcast.getListView());
                // Only the load path saves here; an expansion is saved by the manager itself
                // because expandPlaylist sends SAVE_AFTER_EXPANDING.
                podcast.savePlaylist();
                if (playNow)
                {
                    podcast.audioService.setPlaylist(podcast.playlist);
                    podcast.audioService.syncState();
                }
                // The menu is rebuilt so that the go-to-current-track item reflects the new
                // playlist.
                podcast.invalidateOptionsMenu();
            }

        }
        else if ("net.mivorio.dev31753.app33035.Podcast6607.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
        {
            // Playlist wasn't loaded, so expand it.
            podcast.expandPlaylist();
        }
        else if ("net.mivorio.dev31753.app33035.Podcast6607.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            // Same steps as for a loaded playlist, minus the save.
            boolean playNow = (podcast.audioService != null) && (podcast.audioService.getPlaylist() == null || podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist));
            RepeatMode repeatMode = RepeatMode.OFF;
            ShuffleMode shuffleMode = podcast.getPlaybackOrder();

            Playlist newPlaylist = intent.getParcelableExtra("net.mivorio.dev31753.app33035.PlaylistManager.extra.PLAYLIST");
            if (newPlaylist != null)
            {
                podcast.playlist = newPlaylist;
                podcast.playlist.setRepeatMode(repeatMode);
                podcast.playlist.setShuffleMode(shuffleMode);

                podcast.attachPlaylistToService(podcast.playlist);

                podcast.refreshListAdapter(podcast.getListView());
                if (playNow)
                {
                    podcast.audioService.setPlaylist(podcast.playlist);
                    podcast.audioService.syncState();
                }
                podcast.invalidateOptionsMenu();
            }
            // Runs even when the reply carried no playlist, so the spinner never stays up after an
            // expansion reply.
            podcast.hideRefreshProgress();
        }
        else if ("net.mivorio.dev31753.app33035.Podcast6607.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
        {
        }
        else if ("net.mivorio.dev31753.app33035.Podcast6607.PlaylistManager.broadcast.ERROR".equals(action))
        {
            String status = intent.getStringExtra("net.mivorio.dev31753.app33035.PlaylistManager.extra.STATUS");
            if (status != null)
            {
                // valueOf throws IllegalArgumentException for a status name that PlaylistStatus
                // lacks.
                PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                switch(playlistStatus)
                {
                    // Only a failed expansion needs the spinner hidden; other error statuses are
                    // ignored.
                    case ERROR_EXPANDING:
                        podcast.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
