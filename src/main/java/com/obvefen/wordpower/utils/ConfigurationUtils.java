package com.obvefen.wordpower.utils;

import com.norvazo.utils.CommonConst;
import com.norvazo.utils.Configuration;
import com.obvefen.wordpower.Const;

/**
 * Some methods of this class adapter for Configuration class.
 * 
 */
public class ConfigurationUtils {
	
	/**
	 * Check if should be displayed other2 field.
	 * 
	 * @param configuration
	 * 			application configuration, read from config file
	 * @return
	 * 			true	should be displayed other2 field
	 * 			false	should be not displayed other2 field
	 */
	public static boolean isOther2Field(Configuration configuration) {
		// True only when the value is exactly "1"; any other value gives false. A null value makes
		// compareTo throw NullPointerException.
		return CommonConst.oneValueAsString.compareTo(configuration.getValue(Const.other2FieldKey))==0;
	}
	
	/**
	 * Check if application should works in Single Language mode.
	 * 
	 * @param configuration
	 * 			application configuration, read from config file
	 * @return
	 * 			true	should run in Single Language mode
	 * 			false	should run in Double Language mode
	 */
	public static boolean isSingleLanguage(Configuration configuration) {
		// Same rule: only "1" selects Single Language mode.
		return CommonConst.oneValueAsString.compareTo(configuration.getValue(Const.singleLanguageKey))==0;
	}
}
