/*
 * Runs File.delete off the UI thread and passes the outcome to a DeleteCallback from
 * onPostExecute.
 */
package net.mivorio.dev31753.app33035;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the file at the given path in the background and answers the callback on the UI thread.
 */
final class FileDeleteTask extends AsyncTask<String, Void, Boolean> {
	final DeleteCallback callback;

	FileDeleteTask(final DeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(final String... paths) {
		// Only the first path is used. The result is false when the file is missing or cannot be
		// removed.
		return new File(paths[0]).delete();
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		this.callback.onDeleteResult(result);
	}
}
