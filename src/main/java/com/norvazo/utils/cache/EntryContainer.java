package com.norvazo.utils.cache;

/** Helper class for cache entries. */
public class EntryContainer<E> {
	
	/** The object to be stored in the entry. */
	private E entry;
	
	/** Time stamp for the entry. */
	private long timestamp;
	
	/** Creates a new instance of entry container and stores the given
	 * information.
	 * 
	 * @param entry an entry to be stored
	 * @param timestamp the time stamp of the entry.
	 */
	public EntryContainer(E entry, long timestamp) {
		super();
		this.entry = entry;
		// Milliseconds from System.currentTimeMillis. CacheManagerImpl removes the entry with the
		// smallest value first.
		this.timestamp = timestamp;
	}
	/** A getter for the entry object.
	 * @return the entry
	 */
	public E getEntry() {
		return entry;
	}
	/** A getter for the time stamp. */
	public long getTimestamp() {
		return timestamp;
	}
	
	/** Updates the time stamp of the entry to the provided long value.
	 * 
	 * @param timestamp	the new time stamp
	 */
	public void updateTimestamp(long timestamp) {
		// Called by CacheManagerImpl.getEntry on every read, so reading an entry delays its
		// eviction.
		this.timestamp = timestamp;
	}
}
