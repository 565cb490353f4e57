/*
 * Shared string constants: the text shown for null values, the default configuration asset name,
 * and separator characters.
 */
package com.norvazo.utils;

public class CommonConst {
	
	/** String representation of a null value. */
	public static final String nullValueAsString = "<null>";
	public static final String emptyString = "";
	public static final String oneValueAsString = "1";
	
	public static final String likeParameter = "%{0}%";
	
	public static final String defaultConfigFilename = "config.properties"; 

	public static final String dot = ".";
	public static final String comma = ",";
	public static final String slash = "/";
	
}
