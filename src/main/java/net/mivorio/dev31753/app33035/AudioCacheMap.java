/*
 * A thread-safe map from an episode id to immutable CacheItem values. Every setter goes through
 * edit: it copies the existing item into a CacheItemBuilder, changes one or two fields, and puts
 * the rebuilt item back. Readers therefore never see a half-changed item. The map parcels as an
 * item count followed by key and item pairs, the format that AudioCacheSaver writes to a file and
 * AudioCacheLoader reads back.
 */
package net.mivorio.dev31753.app33035;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One CacheItem per uniqueId (the episode uri). Setters create a missing item, and setState and
 * setPriorityAndState tell the single listener. Methods are synchronized because CacheStateTask
 * and the saver reach the map from worker threads.
 */
public class AudioCacheMap implements AudioCacheApi, Parcelable {
	/**
	 * The platform uses CREATOR to rebuild the map when an AUDIO_CACHE extra is read back from an
	 * Intent.
	 */
	public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();
	/**
	 * A single shared instance; a setter called on it changes it for every holder.
	 */
	static final AudioCacheMap EMPTY = new AudioCacheMap();

	private final HashMap<String, CacheItem> items = new HashMap<String, CacheItem>();
	private CacheStateListener listener;

	public AudioCacheMap() {
	}

	/**
	 * Reads the layout that writeToParcel writes: an int count, then, for each entry, the key
	 * string followed by the item's own fields. The byte argument only tells this constructor
	 * apart from the others.
	 */
	AudioCacheMap(final Parcel in, final byte unused) {
		for (int i = 0, size = in.readInt(); i < size; i++) {
			this.items.put(in.readString(), new CacheItem(in));
		}
	}

	/**
	 * Not synchronized itself; every caller already holds the lock. A missing id starts from a
	 * fresh builder, so any setter creates the item.
	 */
	private CacheItemBuilder edit(final String uniqueId) {
		final CacheItem item = this.items.get(uniqueId);
		return item != null ? new CacheItemBuilder(item) : new CacheItemBuilder();
	}

	@Override
	public synchronized CacheItem getItem(final String uniqueId) {
		final CacheItem item = this.items.get(uniqueId);
		// Never null: an unknown id gets CacheItem.empty(), so getState and getPath work for it
		// too.
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public synchronized CacheState getState(final String uniqueId) {
		return getItem(uniqueId).getState();
	}

	@Override
	public void setState(final String uniqueId, final CacheState state) {
		// The listener is copied under the lock and called after the lock is released. A callback
		// that reaches back into the map therefore does not run while the lock is held, and a
		// concurrent addListener cannot swap the listener during the call.
		final CacheStateListener listener;
		synchronized (this) {
			final CacheItemBuilder builder = edit(uniqueId);
			builder.state = state;
			this.items.put(uniqueId, builder.build());
			listener = this.listener;
		}
		if (listener != null) {
			listener.onStateChanged(uniqueId, state);
		}
	}

	@Override
	public synchronized void setPath(final String uniqueId, final String absolutePath) {
		final CacheItemBuilder builder = edit(uniqueId);
		builder.path = absolutePath;
		this.items.put(uniqueId, builder.build());
	}

	@Override
	public synchronized void setLocked(final String uniqueId, final boolean locked) {
		final CacheItemBuilder builder = edit(uniqueId);
		// The locked flag is stored in the builder's local field; isCached reads it back through
		// isLocal.
		builder.local = locked;
		this.items.put(uniqueId, builder.build());
	}

	/**
	 * Keeps one listener; each call replaces the previous one, and null detaches it.
	 */
	@Override
	public synchronized void addListener(final CacheStateListener listener) {
		this.listener = listener;
	}

	/**
	 * @return the priority (saved playback position), or -1 when there is no item
	 */
	@Override
	public synchronized int getPriority(final String uniqueId) {
		final CacheItem item = this.items.get(uniqueId);
		// Returning -1 keeps "no item" apart from a stored priority of 0.
		return item != null ? item.priority : -1;
	}

	@Override
	public synchronized void setPriority(final String uniqueId, final int priority) {
		final CacheItemBuilder builder = edit(uniqueId);
		builder.priority = priority;
		this.items.put(uniqueId, builder.build());
	}

	@Override
	public void setPriorityAndState(final String uniqueId, final int priority, final CacheState state) {
		final CacheStateListener listener;
		synchronized (this) {
			final CacheItemBuilder builder = edit(uniqueId);
			builder.priority = priority;
			builder.state = state;
			this.items.put(uniqueId, builder.build());
			listener = this.listener;
		}
		if (listener != null) {
			listener.onStateChanged(uniqueId, state);
		}
	}

	@Override
	public synchronized String getPath(final String uniqueId) {
		return getItem(uniqueId).path;
	}

	/**
	 * The app's external files folder for podcasts, as getExternalFilesDir(DIRECTORY_PODCASTS)
	 * lays it out (the map has no Context).
	 */
	@Override
	public String getRootPath() {
		// The path is built from the external storage root instead of from a Context, so it is a
		// fixed path, and nothing here checks that the storage is mounted.
		return new File(Environment.getExternalStorageDirectory(),
				"Android/data/net.mivorio.dev31753.app33035/files/" + Environment.DIRECTORY_PODCASTS).getAbsolutePath();
	}

	/**
	 * Items hold no title.
	 */
	@Override
	public String getTitle(final String uniqueId) {
		return "";
	}

	/**
	 * Items hold no artist.
	 */
	@Override
	public String getArtist(final String uniqueId) {
		return "";
	}

	/**
	 * True when there is an item for uniqueId.
	 */
	@Override
	public synchronized boolean isLoaded(final String uniqueId) {
		// Counts any item, including one created only by setPriority or setPath.
		return this.items.containsKey(uniqueId);
	}

	/**
	 * True when the item is locked: downloaded and not deleted since.
	 */
	@Override
	public synchronized boolean isCached(final String uniqueId) {
		return getItem(uniqueId).isLocal();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public synchronized void writeToParcel(final Parcel out, final int flags) {
		// The count is written first. The entries follow in HashMap iteration order, which does
		// not matter because the reader rebuilds the map by key.
		out.writeInt(this.items.size());
		for (final Map.Entry<String, CacheItem> entry : this.items.entrySet()) {
			out.writeString(entry.getKey());
			entry.getValue().writeToParcel(out, flags);
		}
	}
}
