/*
 * Replaces each occurrence of a tag inside a StringBuilder in place, leaving given marker strings
 * untouched. replace swaps every marker for a random placeholder, runs replaceAll for the tag, and
 * then swaps the placeholders back.
 */
package com.norvazo.utils.text;

import java.util.UUID;

public class Replacer {
	private static final String placeHolderPrefix = "3409509$##ej%@$%ff34982w";

	private static String [] generatePlaceholders(int count) {
		String [] result = new String[count];
		for (int i=0;i<count;++i) {
			// Each placeholder is the fixed prefix plus a random UUID, so it is unlikely to occur
			// in the text already.
			result[i] = placeHolderPrefix + UUID.randomUUID().toString();
		}
		return result;
	}
	
	public static void replace(StringBuilder source, String tag, String value, String [] escapedPlaceHolderMarkers) {
		String [] placeholders = generatePlaceholders(escapedPlaceHolderMarkers.length);
		int index;
		for (index=0;index<escapedPlaceHolderMarkers.length;++index) {
			replaceAll(source, escapedPlaceHolderMarkers[index], placeholders[index]);			
		}
		replaceAll(source, tag, value);
		for (index=0;index<escapedPlaceHolderMarkers.length;++index) {
			replaceAll(source, placeholders[index], escapedPlaceHolderMarkers[index]);			
		}
	}

	public static void replaceAll(StringBuilder source, String tag, String value) {
		int start = 0;
		do {
			// Searches on after the inserted value, so a value holding the tag is not replaced again.
			start = source.indexOf(tag, start); 
			if (start>-1) {
				// Example: source "a{x}b{x}", tag "{x}" and value "1" give "a1b1" after two
				// passes.
				source.replace(start, start + tag.length(), value);
				start += value.length();
			}
		} while (start>-1);
	}
}
