/*
 * Parcelable creator that restores AudioItem objects from a Parcel and allocates AudioItem arrays
 * of the requested size.
 */
package net.mivorio.dev31753.app33035;

import android.os.Parcel;
import android.os.Parcelable;

final class AudioItemCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(final Parcel parcel) {
		return new AudioItem(parcel, (byte) 0);
	}

	@Override
	public Object[] newArray(final int size) {
		return new AudioItem[size];
	}
}
