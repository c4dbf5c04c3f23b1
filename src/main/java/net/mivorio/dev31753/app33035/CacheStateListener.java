/*
 * Callback that receives an item's unique id together with its new cache state.
 */
package net.mivorio.dev31753.app33035;

public interface CacheStateListener {
	public void onStateChanged(final String uniqueId, final CacheState state);
}
