/*
 * Runs in the background to reconcile each playlist item's cache state with storage and playback,
 * then refreshes the track list on the main thread if anything changed. doInBackground reads the
 * podcast screen's shared playlist, cache service and playback service. It unlocks cached files
 * that cannot be read, starts downloads for queued items when online, and marks the item being
 * played as streaming, playing or paused. Its Boolean result tells onPostExecute whether to
 * redraw.
 */
package net.mivorio.dev31753.app33035;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

final class CacheStateTask extends AsyncTask {
    final Podcast6607 podcast;

    public CacheStateTask(Podcast6607 podcast) {
        this.podcast = podcast;
    }

    @Override protected final Object doInBackground(Object[] params) {
        // Brings the cache states of the playlist items in line with local files and playback
        boolean status = false;

        // Without a playlist or a cache service nothing is checked and the result is false, so the
        // list is not redrawn.
        if(podcast.playlist != null && podcast.audioCacheService != null) {
            boolean mediaAvailable = false;
            String state = Environment.getExternalStorageState();

            // Storage mounted read-only counts as available, the same as read-write.
            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
                mediaAvailable = true;

            boolean networkAvailable = ConnectionUtil.isConnected(podcast);
            AudioItem playbackItem = null;

            boolean playbackLoaded = false;
            if(podcast.audioService != null) {
                // When the service holds a different playlist, each item is compared against an
                // empty item instead of the service's current item.
                playbackLoaded = podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist());
                if(playbackLoaded)
                    playbackItem = podcast.audioService.getCurrentItem();
                else
                    playbackItem = AudioItem.empty();
            }

            // Cancellation is checked once per item, so a cancelled task stops early with whatever
            // status it has gathered so far.
            for(int i = 0, size = podcast.playlist.size(); i < size; i++) {
                if(isCancelled())
                    break;

                AudioItem item = podcast.playlist.getItem(i);
                if(item == null)
                    continue;

                String file = item.getUri();
                // This is always false while the playback service is unbound.
                boolean queuedForPlayback = podcast.audioService != null && item.matches(playbackItem);
                boolean mediaAccess = true;

                // Items not loaded in the cache skip these checks but can still get a playback
                // state below.
                if(podcast.audioCacheService.isLoaded(file)) {
                    // Check for local file
                    CacheItem cacheItem = podcast.audioCacheService.getItem(file);
                    if(cacheItem.isLocal()) {
                        // Check for access to local file
                        if(!mediaAvailable) {
                            mediaAccess = false;
                        } else {
                            mediaAccess = podcast.isCachedFileAvailable(file);
                        }

                        // An unreadable cached file is unlocked, and this counts as a change.
                        if(!mediaAccess) {
                            podcast.audioCacheService.setLocked(file, false);
                            status = true;
                        }
                    }

                    // Without the playback service only local file access is checked
                    if(podcast.audioService == null)
                        continue;

                    CacheState cacheState = cacheItem.getState();
                    // A download starts only when online, the cached item is QUEUED, the item has
                    // a remote source and its type is not local.
                    if(networkAvailable && cacheState == CacheState.QUEUED) {
                        if(item.hasRemoteSource() && !item.getType().isLocal()) {
                            podcast.audioCacheService.download(item.getUri(), false, false);
                        }
                    } else if(cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                        // Convert local playback assumption to local file state if current file is not the one for playback
                        if(!playbackLoaded || !queuedForPlayback) {
                            // For example, if the playlist is loaded but this item is not the
                            // current one, a stale PLAYING state becomes STOPPED.
                            podcast.audioCacheService.setState(file, CacheState.STOPPED);
                            status = true;
                        }
                    }
                }

                // playbackLoaded can only be true when audioService is non-null, so the calls
                // below need no null check.
                if(playbackLoaded && queuedForPlayback) {
                    // A service that is neither playing nor paused leaves the state as set above.
                    if(podcast.audioService.isPlaying()) {
                        if(podcast.audioService.isStreaming()) {
                            podcast.audioCacheService.setState(file, CacheState.STREAMING);
                            status = true;
                        } else {
                            podcast.audioCacheService.setState(file, CacheState.PLAYING);
                            status = true;
                        }
                    } else if(podcast.audioService.isPaused()) {
                        podcast.audioCacheService.setState(file, CacheState.PAUSED);
                        status = true;
                    }
                }
            }
        }

        // The result is true if any lock or state was changed for any item.
        return new Boolean(status);
    }

    @Override protected final void onCancelled() {
    }

    @Override protected final void onPostExecute(Object result) {
        Boolean updated = (Boolean)result;

        // A cancelled task, or one with no changes, leaves the list as it is.
        if(!isCancelled() && updated) {
            BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
