/*
 * Listens for the audio cache service's broadcasts on behalf of the activity passed to its
 * constructor, and acts only through that activity's fields and methods. A status change repaints
 * the track list. A finished or already-cached download of a track in the current playlist starts
 * that track if the broadcast asked for autoplay. A deletion of such a track shows a toast, and a
 * LOADED broadcast for the activity's own cache file restarts the cache state task and repaints
 * the list. Cancel and error broadcasts are matched and have no effect; the activity registers
 * this receiver in onStart and unregisters it in onStop.
 */
package net.mivorio.dev31753.app33035;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast6607$AudioCacheServiceReceiver extends BroadcastReceiver {
    /**
     * Owning activity whose playlist, list adapter and bound services every branch reads and
     * drives.
     */
    final Podcast6607 podcast;

    public Podcast6607$AudioCacheServiceReceiver(Podcast6607 podcast) {
        this.podcast = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("net.mivorio.dev31753.app33035.AudioCache.broadcast.STATUS_CHANGE".equals(action))
        {
            // The adapter is fetched on each broadcast because none exists until a playlist has
            // been shown; null means there is nothing to repaint.
            BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
        else if ("net.mivorio.dev31753.app33035.AudioCache.broadcast.DOWNLOADED".equals(action) || "net.mivorio.dev31753.app33035.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))
        {
            String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
            // A missing or empty source URI, or no playlist, ends with index -1, so the broadcast
            // is dropped unless it names a track of the list on screen.
            if (fromUri != null && fromUri.length() > 0)
            {
                int trackIndex = (podcast.playlist != null) ? podcast.playlist.indexOfUri(fromUri) : -1;
                if (trackIndex != -1)
                {
                    // The extra defaults to false, so a download sent without it finishes
                    // silently.
                    boolean autoPlay = intent.getBooleanExtra("net.mivorio.dev31753.app33035.extra.AUTOPLAY", false);
                    if (autoPlay)
                    {
                        if (podcast.audioService != null)
                        {
                            // The bound service gets this playlist and is marked user-controlled
                            // before the PLAY intent arrives, so the index sent below refers to
                            // the same list.
                            podcast.audioService.setPlaylist(podcast.playlist);
                            podcast.audioService.syncState();
                            podcast.audioService.setUserControlled(true);
                        }
                        Intent playIntent = new Intent("net.mivorio.dev31753.app33035.audio.action.PLAY", null, podcast, AudioService.class);
                        playIntent.putExtra("net.mivorio.dev31753.app33035.extra.TRACK_INDEX", trackIndex);
                        playIntent.putExtra("net.mivorio.dev31753.app33035.extra.PLAYER_TYPE", 2);
                        podcast.startService(playIntent);
                        // startAudioService binds only when no binding is live or pending, so this
                        // is harmless when the service is already bound.
                        podcast.startAudioService();
                    }
                }
            }
        }
        else if ("net.mivorio.dev31753.app33035.AudioCache.broadcast.DELETED".equals(action))
        {
            String fromUri = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FROM_URI");
            if (fromUri != null && fromUri.length() > 0)
            {
                // Same lookup as for downloads, so the toast only appears for tracks of the list
                // on screen.
                int trackIndex = (podcast.playlist != null) ? podcast.playlist.indexOfUri(fromUri) : -1;
                if (trackIndex != -1)
                    Toast.makeText(podcast, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
            }
        }
        else if ("net.mivorio.dev31753.app33035.AudioCache.broadcast.LOADED".equals(action))
        {
            String filename = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
            // LOADED broadcasts for any other cache file are ignored.
            if (filename != null && filename.equals("Podcast6607_cache.dat"))
            {
                // The new task is stored on the activity so that onStop, refreshCacheStates and
                // releaseCacheService can cancel it later.
                podcast.loadTask = new CacheStateTask(podcast);
                if (podcast.loadTask != null)
                    podcast.loadTask.execute();

                BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
        else if ("net.mivorio.dev31753.app33035.AudioCache.broadcast.CANCELLED".equals(action))
        {
        }
        else if ("net.mivorio.dev31753.app33035.AudioCache.broadcast.ERROR".equals(action))
        {
        }
    }
}
