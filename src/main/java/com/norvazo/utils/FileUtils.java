package com.norvazo.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Utility methods for file operations.
 */
public class FileUtils {
		
	/** Length of bytes to be buffered from the read stream. */
	private static final int bufferSize = 1024;
	
	/** Copies file 'src' to location 'dst'.
	 * 
	 * @param src	source filename
	 * @param dst	destination filename
	 */	
	public static void copyFile(String src, String dst) {
		// The destination is created or overwritten.
		try {
		    InputStream in = new FileInputStream(src);
		    try {
		        OutputStream out = new FileOutputStream(dst);
		        try {
		            byte[] buff = new byte[bufferSize];
		            int len;
		            // read returns -1 at end of stream. A 2500-byte file is written as 1024, 1024
		            // and 452 bytes.
		            while ((len = in.read(buff)) > 0) {
		                out.write(buff, 0, len);
		            }
		        } finally {
		            // The output is closed before the input, and both are closed even when the
		            // copy fails.
		            out.close();
		        }
		    } finally {
		        in.close();
		    }
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
