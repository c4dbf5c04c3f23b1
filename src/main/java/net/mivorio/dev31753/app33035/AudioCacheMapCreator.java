/*
 * Parcelable creator that rebuilds AudioCacheMap objects from a Parcel and allocates AudioCacheMap
 * arrays of the requested size.
 */
package net.mivorio.dev31753.app33035;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioCacheMapCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(final Parcel parcel) {
		return new AudioCacheMap(parcel, (byte) 0);
	}

	@Override
	public Object[] newArray(final int size) {
		return new AudioCacheMap[size];
	}
}
