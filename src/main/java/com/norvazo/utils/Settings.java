package com.norvazo.utils;

/** Interface for editing and saving the settings of the application. 
 */
public interface Settings extends Configuration {

	/** Saves the current settings to the related settings file. */
	void save();

	/** Sets a new value for a config parameter.
	 * 
	 * @param key	the parameter key
	 * @param value	the new value for the parameter
	 */
	void setValue(String key, String value);

}
