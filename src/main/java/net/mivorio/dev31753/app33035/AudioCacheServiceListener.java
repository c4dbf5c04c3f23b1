/*
 * Relays each cache state change to the owning AudioCacheService. The change is broadcast first,
 * then passed to the service's own listener when one is set.
 */
package net.mivorio.dev31753.app33035;

final class AudioCacheServiceListener implements CacheStateListener {
	final AudioCacheService service;

	AudioCacheServiceListener(final AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onStateChanged(final String uniqueId, final CacheState state) {
		this.service.broadcastStatusChange(uniqueId, state);
		if (this.service.listener != null)
			this.service.listener.onStateChanged(uniqueId, state);
	}
}
