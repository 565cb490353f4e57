package com.norvazo.utils;

import com.norvazo.context.BaseApplicationContext;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** An implementation for {@link Configuration} interface. Reads the
 * configuration properties from the default configuration file.
 * <p>
 * This implementation supports inversion of control containers.
 */
@Singleton
public class ConfigurationImpl implements Configuration{

	private static final String configName = CommonConst.defaultConfigFilename;
	
	protected BaseApplicationContext applicationContext;
	
	/**
	 * Null means "not loaded yet". init() fills it on first use.
	 */
	protected Properties properties = null;
	
	@Override
	public String getValue(String key) {
		init();
		// Returns null for a key that is absent from the file.
		return properties.getProperty(key);
	}

	/**
	 * Subclasses override this to load from a different source.
	 */
	protected void init() {
		if (properties == null) {
			properties = new Properties();
			try {
				// setApplicationContext must have run before the first getValue. A missing asset
				// is rethrown as RuntimeException.
				InputStream is = applicationContext.getActivity().getAssets().open(configName);
				try {
					properties.load(is);
				} finally {
					is.close();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/** Injects the related application context to this class.
	 * 
	 * @param applicationContext	the application context
	 */
	@Inject
	public void setApplicationContext(BaseApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}
}
