package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Date;

/**
 * Episode list rows: one per playlist item, with its title, date and cache state.
 */
final class TrackListAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private Playlist playlist;
    private AudioCacheApi audioCache;

    TrackListAdapter(Context context, Playlist playlist, AudioCacheApi audioCache) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.audioCache = audioCache;
    }

    final void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    /**
     * A null cache leaves the state column empty.
     */
    final void setAudioCache(AudioCacheApi audioCache) {
        this.audioCache = audioCache;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return playlist != null ? playlist.getItem(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.podcast_list_row, parent, false);
        }
        AudioItem item = (AudioItem) getItem(position);
        String date = item.getDate();
        if (date != null && date.length() > 0) {
            // An unreadable date is shown as it is.
            Date d = DateParser.parse(date);
            if (d != null) {
                date = DateUtils.formatDateTime(context, d.getTime(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
            }
        }
        ((TextView) row.findViewById(R.id.title_text)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.date_text)).setText(date);
        ((TextView) row.findViewById(R.id.status_text)).setText(
                audioCache != null ? audioCache.getState(item.getUri()).getLabel(context) : "");
        return row;
    }
}
