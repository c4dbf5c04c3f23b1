/*
 * Reads audio tags off the UI thread from the first AssetFileDescriptor passed in and hands the
 * result, as AudioMetadata, to a listener on completion. extractMetadata fills a builder from
 * MediaMetadataRetriever keys. A null descriptor, or a runtime failure while reading, yields
 * AudioMetadata.empty(). Cancelling drops the listener, so nothing is delivered afterwards.
 */
package net.mivorio.dev31753.app33035;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class MetadataAsyncTask extends AsyncTask implements CancellableTask {
	private AudioMetadataListener listener;

	public MetadataAsyncTask(final AudioMetadataListener listener) {
		this.listener = listener;
	}

	@Override
	protected Object doInBackground(final Object[] params) {
		// Runs on the worker thread; only the first element of the array is ever read.
		return extractMetadata((AssetFileDescriptor[]) params);
	}

	private static AudioMetadata extractMetadata(final AssetFileDescriptor... params) {
		final MediaMetadataRetriever mmmr = new MediaMetadataRetriever();
		// A null first descriptor skips reading and returns empty metadata; an empty array throws
		// here instead.
		if (params[0] != null) {
			try {
				final AssetFileDescriptor descriptor = params[0];
				// Offset and length limit the retriever to the asset's byte range within the
				// underlying file descriptor.
				mmmr.setDataSource(
					descriptor.getFileDescriptor(),
					descriptor.getStartOffset(),
					descriptor.getLength()
				);
				final String title = mmmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
				// When the artist tag is missing, the album-artist tag is used instead. A file
				// with only album artist set reports that value as its artist.
				final String artist = mmmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null
					? mmmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
					: mmmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST)
				;
				final AudioMetadataBuilder builder = new AudioMetadataBuilder()
					.setTitle(title)
					.setArtist(artist)
					.setAlbum(mmmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
					.setYear(mmmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
					.setDuration(mmmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
					.setGenre(mmmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));
				return builder.build();
			}
			catch (final IllegalArgumentException iae) {
				// A descriptor the retriever rejects lands here and the method falls through to
				// empty metadata.
				iae.printStackTrace();
			}
			catch (final RuntimeException re) {
				// Any other runtime failure while reading tags also ends in empty metadata.
				re.printStackTrace();
			}
			finally {
				// Release runs on every path, including the successful return from inside the try.
				try {
					mmmr.release();
				}
				catch (final IOException ioe) {
					// Declared since API 29; the retriever is released all the same.
				}
			}
		}
		return AudioMetadata.empty();
	}

	@Override
	protected void onCancelled() {
		// Clearing the listener makes sure a cancelled task never calls it and no longer keeps it
		// reachable.
		this.listener = null;
	}

	@Override
	protected void onPostExecute(final Object result) {
		final AudioMetadata metadata = (AudioMetadata) result;
		// Delivery needs both a task that was not cancelled and a listener that is still held.
		if (!isCancelled() && this.listener != null) {
			listener.onMetadata(metadata);
		}
	}
}
