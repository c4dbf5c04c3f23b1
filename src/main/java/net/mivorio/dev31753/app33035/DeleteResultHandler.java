/*
 * Finishes a cache file deletion for one key. On success the entry is unlocked, set back to READY
 * and a deletion broadcast carrying the path is sent. On failure only an error message naming the
 * path is broadcast.
 */
package net.mivorio.dev31753.app33035;

final class DeleteResultHandler implements DeleteCallback {
	final AudioCacheService service;
	final String key;
	final String filePath;

	DeleteResultHandler(final AudioCacheService service, final String key, final String filePath) {
		this.service = service;
		this.key = key;
		this.filePath = filePath;
	}

	@Override
	public void onDeleteResult(final boolean result) {
		if (result) {
			this.service.cache.setLocked(this.key, false);
			this.service.cache.setState(this.key, CacheState.READY);
			this.service.broadcastDeleted(this.key, this.filePath);
		} else {
			this.service.broadcastErrorMessage(this.key, "Unable to delete file: '" + this.filePath + "'");
		}
	}
}
