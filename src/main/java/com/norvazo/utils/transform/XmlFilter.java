/*
 * Chooses, from the element path and the parser at a start tag, whether to capture that subtree.
 */
package com.norvazo.utils.transform;

import org.xmlpull.v1.XmlPullParser;

public interface XmlFilter {
	boolean filter(String currentPath, XmlPullParser parser);
}
