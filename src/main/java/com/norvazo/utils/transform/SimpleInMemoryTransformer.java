/*
 * Fills a text template from an XML document. The template is read whole from reader, then the XML
 * is pulled event by event while the current element path (such as /doc/item) is tracked. The
 * first start tag the filter accepts becomes the capture root, and text inside that subtree is
 * gathered per path relative to it. Each gathered path then becomes prefix + path + postfix and is
 * replaced in the template through Replacer.replace, which keeps the escaped markers intact.
 */
package com.norvazo.utils.transform;

import com.norvazo.utils.text.Replacer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SimpleInMemoryTransformer {
	
	public static StringBuilder transform(Reader reader, Reader xml, XmlFilter filter, String [] escapedPlaceHolderMarkers, String placeHolderPrefix, String placeHolderPostfix) throws IOException, XmlPullParserException {
		Map<String, StringBuilder> paramsMap = new HashMap<String, StringBuilder>();
		StringBuilder template = new StringBuilder();
		
		BufferedReader br = new BufferedReader(reader);
		try {		
			String line;
			do {
				// readLine drops line terminators, so the lines are joined with nothing between
				// them.
				line = br.readLine();
				if (line!=null) {
					template.append(line);
				}
			} while (line!=null);
		} finally {
			br.close();
		}

		XmlPullParserFactory fact = XmlPullParserFactory.newInstance();
		XmlPullParser pp = fact.newPullParser();
		pp.setInput(xml);
		
		int event;
		
		StringBuilder path = new StringBuilder();
		
		boolean capturingOfParams = false;
		String captureRoot = "";
		
		do {
			event = pp.next();
			if (event==XmlPullParser.START_TAG) {
				path.append("/");
				path.append(pp.getName());
				// Only until a subtree has been captured: captureRoot is empty before the first match.
				if (!capturingOfParams && captureRoot.length() == 0) {
					if (filter.filter(path.toString(), pp)) {
						capturingOfParams = true;
						captureRoot = path.toString();
					}
				}
			} else if (event==XmlPullParser.END_TAG) {
				if (capturingOfParams) {
					if (path.toString().equals(captureRoot)) {
						capturingOfParams = false;
					}
				}

				// Drops the last "/name" segment, which the matching start tag appended.
				int index = path.lastIndexOf("/");
				path.delete(index, path.length());
			} else if (event==XmlPullParser.TEXT) {
				if (capturingOfParams) {
					// Example: with root "/doc/item", text in "/doc/item/name" gets key "/name",
					// and text directly in the root gets key "". Text that arrives in several
					// events for one key is concatenated.
					String key = path.substring(captureRoot.length());
					if (paramsMap.containsKey(key)) {
						paramsMap.get(key).append(pp.getText());
					} else {
						paramsMap.put(key, new StringBuilder(pp.getText()));
					}
				}
			}
		} while (event!=XmlPullParser.END_DOCUMENT);
		
		for (String xmlParam:paramsMap.keySet()) {
			String param = placeHolderPrefix + xmlParam + placeHolderPostfix;
			Replacer.replace(template, param, paramsMap.get(xmlParam).toString(), escapedPlaceHolderMarkers);
		}
		
		return template;
	}
	
}
