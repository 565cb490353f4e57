/*
 * Wraps Android's Environment and StatFs calls about external storage; each method reads the
 * current state again and keeps nothing between calls.
 */
package com.norvazo.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/** Helpers for the external storage (SD card).
 */
public class MemoryUtils {

	/** True when the SD card is mounted for reading and writing. */
	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on the SD card that the application may use. */
	public static long getAvailableExternalMemorySize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The block count is cast to long before multiplying, so 600000 blocks of 4096 bytes
		// (2457600000) cannot overflow int.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	/** The SD card root, ending with a separator. */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
}
