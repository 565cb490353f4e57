package com.norvazo.utils;

/** Helper methods for the Android file system.
 */
public interface FSUtils {
	
	/** Copies file 'file' from assets to location 'destination' if the
	 * destination does not already exist. 
	 * 
	 * @param file			filename in assets
	 * @param destination	destination filename in application file area
	 */		
	public void copyFromAssetIfNotExists(String file, String destination);
	
	/** Copies file 'file' from assets to location 'destination'. If the file
	 * already exists in destination, it is replaced.
	 * 
	 * @param file			filename in assets
	 * @param destination	destination filename in application file area
	 */		
	public void forceCopyFromAsset(String file, String destination);
}
