/*
 * Per-item cache contract keyed by a unique id string. State, file path, lock flag and priority
 * can be read or set per id, title and artist can be read, and listeners can be registered to hear
 * about state changes.
 */
package net.mivorio.dev31753.app33035;

public interface AudioCacheApi {
	public CacheItem getItem(final String uniqueId);
	public CacheState getState(final String uniqueId);
	public void setState(final String uniqueId, final CacheState state);
	public void setPath(String uniqueId, String absolutePath);
	public void setLocked(String uniqueId, boolean locked);
	public void addListener(final CacheStateListener listener);
	public int getPriority(final String uniqueId);
	public void setPriority(final String uniqueId, final int priority);
	public void setPriorityAndState(String uniqueId, int priority, CacheState state);
	public String getPath(final String uniqueId);
	public String getRootPath();
	public String getTitle(final String uniqueId);
	public String getArtist(final String uniqueId);
	public boolean isLoaded(final String uniqueId);
	public boolean isCached(final String uniqueId);
}
