/*
 * Relays each state change through an AudioCacheLoaderReceiver to its service. The service
 * broadcasts the change first, then passes it to its own listener when one is set.
 */
package net.mivorio.dev31753.app33035;

final class ReceiverStateListener implements CacheStateListener {
	final AudioCacheService.AudioCacheLoaderReceiver receiver;

	ReceiverStateListener(final AudioCacheService.AudioCacheLoaderReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onStateChanged(final String uniqueId, final CacheState state) {
		this.receiver.service.broadcastStatusChange(uniqueId, state);
		if (this.receiver.service.listener != null)
			this.receiver.service.listener.onStateChanged(uniqueId, state);
	}
}
