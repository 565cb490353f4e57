package com.obvefen.wordpower.utils;

import com.norvazo.utils.AbstractSettings;
import com.google.inject.Singleton;
import com.obvefen.wordpower.Const;
import com.obvefen.wordpower.context.ApplicationContext;

/**
 * Application configuration parameters which should be read from external
 * configuration file or write to the same file.
 * 
 */
@Singleton
public class SettingsImpl extends AbstractSettings {

	@Override
	public String getComment() {
		return Const.settingsFileComment;
	}

	private ApplicationContext getConcreteContext() {
		// Throws ClassCastException if the inherited applicationContext is not an
		// ApplicationContext.
		return (ApplicationContext) applicationContext;
	}

	@Override
	public String getSettingsFileName() {
		// No separator is added, so the data path must end with one.
		return getConcreteContext().getApplicationDataPath()
			+ Const.settingsFileName;
	}
}
