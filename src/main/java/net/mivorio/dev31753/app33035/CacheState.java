/*
 * Lists every cache and playback state an episode can be in. Each state is bound to a string
 * resource id, and getLabel resolves that id against the caller's Context, so the shown text
 * follows the device's locale.
 */
package net.mivorio.dev31753.app33035;

import android.content.Context;

/**
 * Cache and playback state of an episode. The names go out in STATUS_CHANGE broadcasts and come
 * back through valueOf, so they must not change.
 */
public enum CacheState {
	NONE(R.string.status_none),
	QUEUED(R.string.status_queued),
	DOWNLOADING(R.string.status_downloading),
	DOWNLOADED(R.string.status_downloaded),
	READY(R.string.status_ready),
	PLAYING(R.string.status_playing),
	STREAMING(R.string.status_streaming),
	PAUSED(R.string.status_paused),
	STOPPED(R.string.status_stopped),
	CANCELLED(R.string.status_cancelled),
	ERROR(R.string.status_error);

	/**
	 * A resource id, meaningful only when resolved through a Context.
	 */
	private final int labelId;

	CacheState(final int labelId) {
		this.labelId = labelId;
	}

	/**
	 * Text for the status line (strings status_&lt;name in lower case&gt;).
	 */
	public String getLabel(final Context context) {
		return context.getString(this.labelId);
	}
}
