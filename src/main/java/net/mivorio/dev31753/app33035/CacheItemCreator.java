/*
 * Parcelable creator that rebuilds a CacheItem from a Parcel and allocates CacheItem arrays of a
 * requested size.
 */
package net.mivorio.dev31753.app33035;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new CacheItem(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CacheItem[size];
    }
}
