/*
 * Opens tab 4 and checks the about page loaded into the info screen's WebView: its heading, the
 * filled {language} placeholder and the text/html type.
 */
package com.obvefen.wordpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;

public class InfoTest extends AppTestBase {

	@Test
	public void infoTabShowsTheAboutPage() throws Exception {
		launchToHome();
		clickTab(4);
		assertEquals("WordPower 1.0", title());
		WebView webView = (WebView) ((ViewGroup) screen(R.id.infoScreen)).getChildAt(0);
		String page = shadowOf(webView).getLastLoadData().data;
		assertTrue(page.contains("<h2>WordPower Chinese</h2>"));
		assertFalse(page.contains("{language}"));
		// %25 is the URL-encoded percent sign, so a page that shows 100% holds 100%25 in the data
		// passed to the WebView.
		assertTrue(page.contains("100%25 of the words"));
		assertEquals("text/html", shadowOf(webView).getLastLoadData().mimeType);
	}
}
