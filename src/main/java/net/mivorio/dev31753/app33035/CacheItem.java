package net.mivorio.dev31753.app33035;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cache record. Items are never changed: the map builds a new one (CacheItemBuilder) to change
 * a field.
 */
public final class CacheItem implements Parcelable {
	public static final Parcelable.Creator CREATOR = new CacheItemCreator();
	private static final CacheItem EMPTY = new CacheItemBuilder().build();
	/**
	 * The priority, which doubles as the saved playback position in ms.
	 */
	final int index;
	/**
	 * The state; null reads as NONE.
	 */
	final CacheState entry;
	/**
	 * The locked (local) flag: the file is downloaded and on disk.
	 */
	final boolean complete;
	/**
	 * Local file path.
	 */
	final String path;

	CacheItem(final CacheItemBuilder builder) {
		this.index = builder.index;
		this.entry = builder.entry;
		this.complete = builder.complete;
		this.path = builder.path;
	}

	CacheItem(final Parcel in) {
		this.index = in.readInt();
		final String state = in.readString();
		this.entry = state != null ? CacheState.valueOf(state) : null;
		this.complete = in.readInt() != 0;
		this.path = in.readString();
	}

	static CacheItem empty() {
		return EMPTY;
	}

	boolean isLocal() {
		return this.complete;
	}

	CacheState getState() {
		return this.entry != null ? this.entry : CacheState.NONE;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeInt(this.index);
		out.writeString(this.entry != null ? this.entry.name() : null);
		out.writeInt(this.complete ? 1 : 0);
		out.writeString(this.path);
	}
}
