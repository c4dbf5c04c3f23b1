/*
 * The counterpart of AudioCacheLoader, also an IntentService. On its worker thread it marshals the
 * AudioCacheMap from the intent into a Parcel and writes the raw bytes to app-private storage,
 * replacing any earlier file. The bytes follow the layout that AudioCacheMap's Parcel constructor
 * reads.
 */
package net.mivorio.dev31753.app33035;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map to the private file named by FILENAME and answers with
 * AudioCacheSaver.broadcast.SAVED or ERROR, carrying FILENAME.
 */
public class AudioCacheSaver extends IntentService {
	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		final String fileName = intent.getStringExtra("net.mivorio.dev31753.app33035.extra.FILENAME");
		final AudioCacheMap cache = (AudioCacheMap) intent.getParcelableExtra("net.mivorio.dev31753.app33035.extra.AUDIO_CACHE");
		String result = "ERROR";
		// A missing name or map skips the write, so the result stays ERROR.
		if (fileName != null && fileName.length() > 0 && cache != null) {
			final Parcel parcel = Parcel.obtain();
			try {
				cache.writeToParcel(parcel, 0);
				// MODE_PRIVATE truncates an existing file, so the whole map is rewritten every
				// time.
				final FileOutputStream out = openFileOutput(fileName, MODE_PRIVATE);
				try {
					out.write(parcel.marshall());
				} finally {
					out.close();
				}
				// Set only after the bytes were written and the stream closed without an
				// exception.
				result = "SAVED";
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				parcel.recycle();
			}
		}
		final Intent broadcast = new Intent("net.mivorio.dev31753.app33035.AudioCacheSaver.broadcast." + result);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("net.mivorio.dev31753.app33035.extra.FILENAME", fileName);
		sendBroadcast(broadcast);
	}
}
