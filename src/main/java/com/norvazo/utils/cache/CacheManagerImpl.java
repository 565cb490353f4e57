package com.norvazo.utils.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Least recently used eviction. Both reads and writes refresh an entry's timestamp.
 */
public class CacheManagerImpl<K, E> implements CacheManager<K, E> {
	/**
	 * With 3 entries present, adding a fourth key first removes the one that was used longest ago.
	 */
	private int maxEntries = 3;
	private Map<K, EntryContainer<E>> map = new HashMap<K, EntryContainer<E>>();

	@Override
	public void setMaxEntries(int maxEntries) {
		this.maxEntries = maxEntries;
	}

	@Override
	public E getEntry(K key) {
		// The key must be present. Check containsEntry first, otherwise container is null.
		EntryContainer<E> container = map.get(key);
		container.updateTimestamp(System.currentTimeMillis());
		return container.getEntry();
	}

	@Override
	public void setEntry(K key, E value) {

		// evict least recently used entries until there is room; a key already present needs none
		while (!map.containsKey(key) && map.size() > 0 && map.size() >= maxEntries) {

			// Runs before put. A limit of zero or less still keeps one entry, because the map is
			// never emptied here.
			K oldestKey = null;
			long oldestTimestamp = Long.MAX_VALUE;

			for (Map.Entry<K, EntryContainer<E>> entry : map.entrySet()) {
				long currentTimestamp = entry.getValue().getTimestamp();
				// Strict less-than means that among equal timestamps, the first one in HashMap
				// iteration order is removed.
				if (currentTimestamp < oldestTimestamp) {
					oldestTimestamp = currentTimestamp;
					oldestKey = entry.getKey();
				}
			}

			map.remove(oldestKey);
		}

		EntryContainer<E> newEntry = new EntryContainer<E>(value,
				System.currentTimeMillis());
		map.put(key, newEntry);
	}

	@Override
	public boolean containsEntry(K key) {
		return map.containsKey(key);
	}

}
