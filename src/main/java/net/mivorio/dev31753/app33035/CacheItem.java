/*
 * An immutable cache record that can be passed between components as a Parcel. writeToParcel and
 * the Parcel constructor must use the same field order: priority, state name, local flag as 0 or
 * 1, then path. The state travels as its enum name, so a null state round-trips as null.
 */
package net.mivorio.dev31753.app33035;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cache record. Items are never changed: the map builds a new one (CacheItemBuilder) to change
 * a field.
 */
public final class CacheItem implements Parcelable {
	public static final Parcelable.Creator CREATOR = new CacheItemCreator();
	/**
	 * A shared instance built from a builder left at its defaults; empty() hands it out.
	 */
	private static final CacheItem EMPTY = new CacheItemBuilder().build();
	/**
	 * The priority, which doubles as the saved playback position in ms.
	 */
	final int priority;
	/**
	 * The state; null reads as NONE.
	 */
	final CacheState state;
	/**
	 * The locked (local) flag: the file is downloaded and on disk.
	 */
	final boolean local;
	/**
	 * Local file path.
	 */
	final String path;

	CacheItem(final CacheItemBuilder builder) {
		this.priority = builder.priority;
		this.state = builder.state;
		this.local = builder.local;
		this.path = builder.path;
	}

	CacheItem(final Parcel in) {
		this.priority = in.readInt();
		final String state = in.readString();
		// valueOf throws IllegalArgumentException if the name is not a current CacheState
		// constant.
		this.state = state != null ? CacheState.valueOf(state) : null;
		this.local = in.readInt() != 0;
		this.path = in.readString();
	}

	static CacheItem empty() {
		return EMPTY;
	}

	boolean isLocal() {
		return this.local;
	}

	CacheState getState() {
		return this.state != null ? this.state : CacheState.NONE;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		out.writeInt(this.priority);
		out.writeString(this.state != null ? this.state.name() : null);
		out.writeInt(this.local ? 1 : 0);
		out.writeString(this.path);
	}
}
