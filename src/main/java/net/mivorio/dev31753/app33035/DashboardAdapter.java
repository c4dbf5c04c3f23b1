/*
 * Grid adapter for the dashboard. Row count and text come from the title and subtitle string
 * arrays, and each row's thumbnail is fetched by position through an IconLoader backed by a
 * drawable cache. getView reuses rows through a RowHolder tag, shows a cached icon at once or
 * queues a load request and makes sure the loader thread runs, and tags the ImageView with its
 * position for the load callback. release and updateResources pass through to the loader to
 * recycle or reload icons.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class DashboardAdapter extends BaseAdapter {
    private final Context context;
    protected final LayoutInflater inflater;

    private IconLoader thumbnailLoader = null;
    private TypedArray typedArray;
    private String[] titles;
    private String[] subtitles;
    private int defaultColor;
    private Bitmap placeholder = null;

    protected int rowLayout;
    protected int thumbnailId;
    protected int titleId;
    protected int subtitleId;

    public DashboardAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rowLayout = R.layout.mivorio_dashboard_buttongrid_row;
        this.thumbnailId = R.id.dashboard_thumbnail;
        this.titleId = R.id.dashboard_title;
        this.subtitleId = R.id.dashboard_subtitle;
        Resources res = context.getResources();
        // Without resources, no loader or arrays are created, and the color falls back to the
        // literal ARGB value below.
        if (res != null) {
            this.titles = res.getStringArray(R.array.activity_titles);
            this.subtitles = res.getStringArray(R.array.activity_subtitles);
            this.thumbnailLoader = new IconLoader(new LruDrawableCache(this.context),
                    this.context);

            try {
                this.defaultColor = res.getColor(R.color.secondary_color);
                // Returning here skips the fallback assignment; a missing color resource falls
                // through to it.
                return;
            } catch (Resources.NotFoundException ignored) {
            }
        }
        this.defaultColor = 0xFF0084C1;
    }

    public final void release() {
        if (this.typedArray != null)
            this.typedArray.recycle();

        // The loader is created only when resources were available, hence the null check here and
        // in updateResources.
        if (this.thumbnailLoader != null) {
            this.thumbnailLoader.recycleIcons();
        }
    }

    public final void updateResources(Context ctx) {
        if (ctx == null)
            return;
        if (this.thumbnailLoader != null) {
            Resources r = ctx.getResources();
            if (r != null) {
                this.thumbnailLoader.reloadIcons(r);
            }
        }
    }

    @Override
    public final boolean hasStableIds() {
        // Ids are the positions themselves, which stay fixed because the rows come from resource
        // arrays.
        return true;
    }

    @Override
    public final int getCount() {
        return this.titles.length;
    }

    @Override
    public final Object getItem(int position) {
        // No item objects back the rows; each row is identified only by its position.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

     @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        RowHolder holder;

        // inflate the layout
        if (convertView == null) {
            // attachToRoot is false because the AdapterView adds the row to itself.
            convertView = this.inflater.inflate(this.rowLayout, parent, false);

            if (convertView != null) {
                holder = new RowHolder();
                holder.title = (TextView) convertView.findViewById(this.titleId);
                holder.subtitle = (TextView) convertView.findViewById(this.subtitleId);
                holder.thumbnail = (ImageView) convertView.findViewById(this.thumbnailId);

                convertView.setTag(holder);
            }
        }

        if (convertView != null) {
            holder = (RowHolder) convertView.getTag();

            if (holder != null) {
                if (holder.thumbnail != null) {
                    // The tag records which icon index the ImageView is waiting for.
                    TagCheckedImageCallback callback = new TagCheckedImageCallback(holder.thumbnail, position);

                    // Setting the tag now replaces any position left on this view by an earlier
                    // row that reused it.
                    holder.thumbnail.setTag(position);

                    // Use the cached icon if there is one, otherwise queue a load
                    //   request and make sure the loader thread is running.
                    IconLoader loader = this.thumbnailLoader;
                    Drawable drawable = null;
                    // A null from get is treated the same as a cache miss and leads to a load
                    // request.
                    if (loader.cache.contains(position)) {
                        drawable = loader.cache.get(position);
                    }
                    if (drawable == null) {
                        IconLoadRequest request = new IconLoadRequest(loader);
                        request.iconId = position;
                        request.callback = callback;
                        loader.queue.add(request);
                        // A Thread can be started only once, so a NEW thread is started, a
                        // TERMINATED one is replaced by a fresh thread on the same runnable, and a
                        // running one is left to pick up the queued request.
                        if (loader.loaderThread.getState() == Thread.State.NEW) {
                            loader.loaderThread.start();
                        } else if (loader.loaderThread.getState() == Thread.State.TERMINATED) {
                            loader.loaderThread = new Thread(loader.loaderRunnable);
                            loader.loaderThread.start();
                        }
                    }

                    if (drawable != null) {
                        holder.thumbnail.setImageDrawable(drawable);
                        // Clearing the tag marks the view as no longer waiting for an icon.
                        holder.thumbnail.setTag(null);
                    } else {
                        // Don't show a drawable for this item just yet.
                        holder.thumbnail.setImageBitmap(null);
                    }
                }

                if (holder.subtitle != null) {
                    String subtitle = this.subtitles[position];
                    holder.subtitle.setText(subtitle);
                    // Visibility is set in both branches because a reused view may still be GONE
                    // from an earlier row with an empty subtitle.
                    if (subtitle.equals("")) {
                        holder.subtitle.setVisibility(View.GONE);
                    } else {
                        holder.subtitle.setVisibility(View.VISIBLE);
                    }
                }

                if (holder.title != null) {
                    String title = this.titles[position];
                    holder.title.setText(title);
                }
            }
        }
        return convertView;
    }
}
