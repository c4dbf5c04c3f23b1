/*
 * An IntentService that reads a Parcel-marshalled AudioCacheMap from app-private storage on its
 * worker thread and broadcasts the outcome. The file's bytes are read whole, unmarshalled into a
 * Parcel and parsed by AudioCacheMap's Parcel constructor. That constructor mirrors
 * AudioCacheMap.writeToParcel, the format AudioCacheSaver writes, so the two must keep the same
 * field order.
 */
package net.mivorio.dev31753.app33035;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

/**
 * Reads the map from the private file named by FILENAME (written by AudioCacheSaver) and answers
 * with AudioCacheLoader.broadcast.LOADED carrying FILENAME and AUDIO_CACHE, or ERROR. A file that
 * does not exist yet loads as an empty map.
 */
public class AudioCacheLoader extends IntentService {
	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		final String fileName = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
		AudioCacheMap cache = null;
		// A null or empty name leaves cache null, so the answer is ERROR.
		if (fileName != null && fileName.length() > 0) {
			final File file = getFileStreamPath(fileName);
			if (!file.exists()) {
				cache = new AudioCacheMap();
			} else {
				final Parcel parcel = Parcel.obtain();
				try {
					final byte[] data = new byte[(int) file.length()];
					final DataInputStream in = new DataInputStream(openFileInput(fileName));
					try {
						in.readFully(data);
					} finally {
						in.close();
					}
					// The position is reset to 0 after unmarshall, so the constructor starts
					// reading at the first int, the item count.
					parcel.unmarshall(data, 0, data.length);
					parcel.setDataPosition(0);
					cache = new AudioCacheMap(parcel, (byte) 0);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The parcel is recycled on every path, after the map has read its items out
					// of it.
					parcel.recycle();
				}
			}
		}
		final Intent broadcast = new Intent("net.mivorio.dev31753.app33035.AudioCacheLoader.broadcast."
				+ (cache != null ? "LOADED" : "ERROR"));
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		// FILENAME is echoed back, even when it is null, so receivers can match the answer to
		// their request.
		broadcast.putExtra("net.mivorio.dev31753.app33035.extra.FILENAME", fileName);
		if (cache != null) {
			broadcast.putExtra("net.mivorio.dev31753.app33035.extra.AUDIO_CACHE", cache);
		}
		sendBroadcast(broadcast);
	}
}
