/*
 * Receives the playback service's broadcasts and mirrors them in the activity's list, now-playing
 * text, seek bar and elapsed-time label. Every broadcast is dropped unless isPlayingFromPlaylist
 * confirms that the bound service holds the activity's own playlist, so broadcasts about another
 * playlist, or ones arriving before the service binds, change nothing. A state change repaints the
 * list and restarts the progress updater, a position change moves the seek bar and time text, and
 * an error replaces the status text.
 */
package net.mivorio.dev31753.app33035;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Podcast6607$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Activity whose views and playlist the receiver updates; its seek bar and time view are
     * shared with updateNowPlaying and onStop.
     */
    final Podcast6607  podcast;

    public Podcast6607$AudioServiceReceiver(Podcast6607 podcast) {
        this.podcast = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (podcast.isPlayingFromPlaylist()) {
            if ("net.mivorio.dev31753.app33035.broadcast.STATE_CHANGED".equals(action)) {
                intent.getStringExtra("net.mivorio.dev31753.app33035.extra.STATE");
                intent.getIntExtra("net.mivorio.dev31753.app33035.extra.PLAYER_TYPE", 0);
                BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // updateNowPlaying resets the seek bar maximum to the current duration and reposts
                // the progress updater.
                podcast.updateNowPlaying();
            } else if ("net.mivorio.dev31753.app33035.broadcast.POSITION_CHANGED".equals(action)) {
                // Position updates need the seek bar that updateNowPlaying looked up; until then,
                // or after onStop clears it, they are skipped.
                if (podcast.seekBar != null) {
                    // A missing position extra reads as 0, which moves the bar and the time text
                    // back to the start.
                    int seekPosition = intent.getIntExtra("net.mivorio.dev31753.app33035.extra.SEEK_POSITION", 0);
                    podcast.seekBar.setProgress(seekPosition);
                    if (podcast.currentTimeView == null) {
                        // The time view is looked up once and cached on the activity, which onStop
                        // does not clear.
                        podcast.currentTimeView = (TextView) podcast.findViewById(R.id.time_current);
                    }
                    if (podcast.currentTimeView != null) {
                        podcast.currentTimeView.setText(TimeFormat.formatPosition(seekPosition));
                    }
                }
            } else if ("net.mivorio.dev31753.app33035.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                // Ignore.
            } else if ("net.mivorio.dev31753.app33035.broadcast.TRACK_CHANGED".equals(action)) {
                // Ignore.
            } else if ("net.mivorio.dev31753.app33035.broadcast.ERROR".equals(action)) {
                String errorMessage = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.ERROR_MESSAGE");
                if (errorMessage != null)
                {
                    // setStatusText also keeps the text in the activity so onSaveInstanceState can
                    // save it.
                    podcast.setStatusText(errorMessage);
                }
            }
        }
    }
}
