package com.norvazo.utils.cache;

/**
 * A key-to-entry cache that is limited to a maximum number of entries.
 */
public interface CacheManager<K, E> {
	public void setMaxEntries(int maxEntries);

	public E getEntry(K key);

	/** putting new cache entry */
	public void setEntry(K key, E entry);

	/** check if cache contains entry **/
	public boolean containsEntry(K key);
}
