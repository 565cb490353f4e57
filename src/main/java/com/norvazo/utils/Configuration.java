package com.norvazo.utils;

/** The configuration of the application. Corresponds to file
 * "config.properties".
 * <br>
 * Configuration values can be obtained using method {@link #getValue(String)}.
 */
public interface Configuration {

	/** Returns a configuration value for the key.
	 * 
	 * @param key	selects the configuration value to be read
	 * @return		the configuration value
	 */
	public String getValue(String key);
}
