/*
 * Holds a compile-time flag marking this build as not the lite edition.
 */
package com.obvefen.wordpower;

public class Version {

	public static final boolean isLite = false;
	
}
