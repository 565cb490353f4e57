/*
 * Reads and writes application settings as a properties file in the file system, with the path and
 * header comment supplied by subclasses. getValue, setValue and save each call init first, so the
 * file is loaded once, on first access, into the properties field shared with the base class. A
 * missing file gives empty settings.
 */
package com.norvazo.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public abstract class AbstractSettings extends ConfigurationImpl implements
		Settings {

	public abstract String getSettingsFileName();
	public abstract String getComment();

	@Override
	protected void init() {
		if (properties == null) {
			properties = new Properties();
			File file = new File(getSettingsFileName());
			if (file.exists()) {
				try {
					FileInputStream fis = new FileInputStream(file); 
					try {
						properties.load(fis);
					} finally {
						fis.close();
					}
				} catch (IOException e) {
					// Not loaded: a later init() reads the file again, and save() does not overwrite it.
					properties = null;
					throw new RuntimeException(e);
				}
			}
		}
	}

	@Override
	public void save() {
		init();
		try {
			// Opening the stream truncates the file, so every held key is written again, not only
			// the changed ones.
			FileOutputStream fos = new FileOutputStream(getSettingsFileName()); 
			try {
				properties.store(fos, getComment());
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}		
	}

	@Override
	public void setValue(String key, String value) {
		init();
		properties.setProperty(key, value);
	}	
}
