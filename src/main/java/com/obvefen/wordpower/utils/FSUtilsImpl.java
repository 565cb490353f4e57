package com.obvefen.wordpower.utils;

import com.norvazo.utils.FSUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.obvefen.wordpower.context.ApplicationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Application file system utilities.
 * 
 */
@Singleton
public class FSUtilsImpl implements FSUtils {
	private ApplicationContext context;
	private static int bufferSize = 1024;

	@Inject
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}


	/**
	 * Checks whether file exists, and if not, copies asset file from a
	 * distribution to a file on local file system.
	 * 
	 * @param fileNameAtFS
	 * 
	 * 			the full path to the file on the local file system.
	 * 
	 * @param assetName
	 * 
	 *            Relative path to the asset from directory assets of project.
	 */
	@Override
	public void copyFromAssetIfNotExists(String fileNameAtFS, String assetName) {
		copyFromAsset ( fileNameAtFS, assetName, false );
	}


	/**
	 * Copies the asset byte for byte into fileNameAtFS, overwriting it. It skips only when
	 * forceCopy is false and the file exists. IO failures are rethrown as RuntimeException.
	 */
	private void copyFromAsset(String fileNameAtFS, String assetName,
			boolean forceCopy) {

		File file = new File ( fileNameAtFS );
		
		if ( !forceCopy && file.exists() ) {
			return;
		}
		
		InputStream inputStream = null;
		
		try {
			
			inputStream = context.getActivity().getAssets().open(assetName);
			
			OutputStream outputStream = null;
			
			try {
				
				// Parent directories are not created; a missing one makes this throw.
				outputStream = new FileOutputStream(fileNameAtFS);
				
				try {
					
					byte buffer[] = new byte[bufferSize];
					
					for (;;) {
						int bytesReadCount = inputStream.read(buffer);
						
						// read returns -1 at end of stream; a count of 0 also ends the copy.
						if (!(bytesReadCount > 0)) {
							break;
						}

						outputStream.write(buffer, 0, bytesReadCount);
					}
					
				} finally {
					
					// Both streams close in finally blocks, output first and then input, even when
					// copying fails.
					outputStream.close();
				}
				
			} finally {
				
				inputStream.close();
			}
			
		} catch (IOException e) {
			
			throw new RuntimeException(e);
		}
	}

	@Override
	public void forceCopyFromAsset(String fileNameAtFS, String assetName) {
		copyFromAsset ( fileNameAtFS, assetName, true );
	}

}
