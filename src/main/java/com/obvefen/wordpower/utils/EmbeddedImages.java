/*
 * Rewrites image markers inside HTML text in place into asset URLs built from
 * Const.androidAssetTemplate. Escaped forms of the escape character and both markers are first
 * swapped for placeholder strings so they are not taken as real markers. The loop then replaces
 * each start-to-end marker span with a URL, turning placeholders inside the file name back into
 * plain characters. Finally, placeholders left elsewhere are turned back into their escaped forms.
 */
package com.obvefen.wordpower.utils;

import com.norvazo.utils.text.Replacer;
import com.obvefen.wordpower.Const;

import java.text.MessageFormat;

/**
 * Replaces embedded image markers with asset file URLs.
 * 
 */
public class EmbeddedImages {
	
	public static void processEmbeddedImages(
			final StringBuilder htmlData,
			final String escapeCharacter,
			final String escapedEscapeCharacter,
			final String startImageMarker,
			final String escapedStartImageMarker,
			final String endImageMarker,
			final String escapedEndImageMarker) {
		final String escapedEscapePlaceholder = "!@#$%$%@#$ehroufjiowfjio2347129038120##$&*!@&*#(*djkchn";
		final String escapedStartMarkerPlaceholder = "()*(^&^(*%%^djkfhdjksh2378*(#&$*(dkls$&~~~FEW";
		final String escapedEndMarkerPlaceholder = "&*(@#$()U*%&*ghdvwejkwxewHJWEJWFEWdhsfGWJew:::'''";

		Replacer.replaceAll(htmlData, escapedEscapeCharacter, escapedEscapePlaceholder);

		Replacer.replaceAll(htmlData, escapedStartImageMarker, escapedStartMarkerPlaceholder);

		Replacer.replaceAll(htmlData, escapedEndImageMarker, escapedEndMarkerPlaceholder);

		for (int indexSearchFromPositions = 0; ;) {

			int startImageMarkerPosition = htmlData.indexOf(startImageMarker,
					indexSearchFromPositions);

			if (startImageMarkerPosition < 0) {
				break;
			}

			int endImageMarkerPosition = htmlData.indexOf(endImageMarker,
					startImageMarkerPosition + 1);

			if (endImageMarkerPosition < 0) {
				break;
			}

			StringBuilder imageRelativeFileName =
				new StringBuilder(htmlData.substring(startImageMarkerPosition
						+ 1, endImageMarkerPosition));

			Replacer.replaceAll(imageRelativeFileName, escapedEscapePlaceholder, escapeCharacter);

			Replacer.replaceAll(imageRelativeFileName, escapedStartMarkerPlaceholder, startImageMarker);

			Replacer.replaceAll(imageRelativeFileName, escapedEndMarkerPlaceholder, endImageMarker);

			String imageFileURL = MessageFormat.format(
					Const.androidAssetTemplate,
					imageRelativeFileName);

			// Makes the end exclusive so the replace also removes the end marker, covering
			// positions 1 to 8 in that example.
			endImageMarkerPosition = endImageMarkerPosition + 1;

			htmlData.replace(startImageMarkerPosition, endImageMarkerPosition,
					imageFileURL);

			// Resumes after the inserted URL, so text inside it is never scanned for markers
			// again.
			indexSearchFromPositions = startImageMarkerPosition
					+ imageFileURL.length();
		}

		// Restores the escaped sequences outside image markers, leaving that text as it was given.
		Replacer.replaceAll(htmlData, escapedEscapePlaceholder, escapedEscapeCharacter);

		Replacer.replaceAll(htmlData, escapedStartMarkerPlaceholder, escapedStartImageMarker);

		Replacer.replaceAll(htmlData, escapedEndMarkerPlaceholder, escapedEndImageMarker);
	}
}
