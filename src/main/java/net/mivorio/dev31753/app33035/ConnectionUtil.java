/*
 * Static checks of the device: whether the active network is connected, and whether external
 * storage is mounted for reading and writing. Neither needs setup or keeps state.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

final class ConnectionUtil {
	private ConnectionUtil() {
	}

	/**
	 * True when the active network is connected.
	 */
	static boolean isConnected(final Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * True when external storage is mounted for reading and writing.
	 */
	static boolean isStorageAvailable() {
		// A read-only mount reports a different state, so it gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
