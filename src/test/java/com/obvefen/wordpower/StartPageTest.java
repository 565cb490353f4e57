/*
 * Checks the start page that covers the main layout at launch. With no server answering, a local
 * welcome page shows. With StartPageServer on port 8089, a registration page shows. The page's
 * JavaScript calls an interface registered as wordpower to start offline, register, decline or
 * send requests. counter reads startPageCounter from settings.properties in the data directory, so
 * tests see how many launches have counted and when the page stops. webView returns null once the
 * page screen is gone, which is how closing is detected.
 */
package com.obvefen.wordpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvefen.wordpower.jscript.JavaScriptInterface;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;

import startpage.StartPageServer;

public class StartPageTest extends AppTestBase {

	private WebView webView() {
		View page = activity.findViewById(R.id.startPageScreen);
		return page == null ? null : (WebView) ((ViewGroup) page).getChildAt(0);
	}

	private String page() {
		return shadowOf(webView()).getLastLoadDataWithBaseURL().data;
	}

	/** The object the page's JavaScript calls. */
	private JavaScriptInterface wordpower() {
		// The object the page's scripts reach under the name wordpower; tests call its methods
		// directly instead of through script.
		return (JavaScriptInterface) shadowOf(webView()).getJavascriptInterface("wordpower");
	}

	private boolean mainLayoutShown() {
		return activity.findViewById(R.id.mainLayout).getVisibility() == View.VISIBLE;
	}

	private String counter() throws Exception {
		Properties settings = new Properties();
		FileInputStream in = new FileInputStream(new java.io.File(dataDir(), "settings.properties"));
		settings.load(in);
		in.close();
		return settings.getProperty("startPageCounter");
	}

	@Test
	public void withoutServerTheLocalPageShowsAndStartClosesIt() throws Exception {
		mountCard(100L << 20);
		launch();
		assertFalse(mainLayoutShown());
		assertTrue(page().contains("<h2>Welcome to WordPower Chinese</h2>"));
		assertTrue(page().contains("<img src=\"file:///android_asset/startPage/logo.png\" />"));
		assertFalse(page().contains("[xml:"));
		wordpower().offlineStart();
		idleFor(1000);
		assertTrue(mainLayoutShown());
		assertNull(webView());
		// Starting offline closes the page and counts this first launch as 1.
		assertEquals("1", counter());
	}

	@Test
	public void remotePageRegistersAndNeverShowsAgain() throws Exception {
		StartPageServer server = new StartPageServer(8089);
		server.start();
		try {
			mountCard(100L << 20);
			launch();
			assertTrue(page().contains("<h2>Register WordPower Chinese</h2>"));
			assertTrue(page().contains("wordpower.doRequest('http://localhost:8089/register'"));
			// A bad address gets "error," with a reason, and a good one gets "registered," with
			// the name; the server keeps the name by e-mail.
			assertEquals("error,the e-mail address is not valid", wordpower().doRequest("http://localhost:8089/register", "Li", "li"));
			assertEquals("registered,Li Wei", wordpower().doRequest("http://localhost:8089/register", "Li Wei", "li@example.com"));
			assertEquals("Li Wei", server.getRegistrations().get("li@example.com"));
			wordpower().registered();
			idleFor(1000);
			assertTrue(mainLayoutShown());
			assertNull(webView());
			// Registering sets the counter to 10, the value at which the page no longer shows.
			assertEquals("10", counter());
		} finally {
			server.stop();
		}
	}

	@Test
	public void notNowClosesTheRemotePage() throws Exception {
		StartPageServer server = new StartPageServer(8089);
		server.start();
		try {
			mountCard(100L << 20);
			launch();
			assertTrue(page().contains("Register WordPower Chinese"));
			wordpower().notNow();
			idleFor(1000);
			assertTrue(mainLayoutShown());
			assertEquals("Categories", title());
			// Not now closes the page but counts only this launch, so the page can return later.
			assertEquals("1", counter());
		} finally {
			server.stop();
		}
	}

	@Test
	public void unreachableRegistrationServerGivesAnError() throws Exception {
		mountCard(100L << 20);
		launch();
		// With no server on 8089 the request fails, and the reply is "error," followed by a
		// non-empty reason.
		String reply = wordpower().doRequest("http://localhost:8089/register", "Li Wei", "li@example.com");
		assertTrue(reply, reply.startsWith("error,"));
		assertTrue(reply.length() > "error,".length());
	}

	@Test
	public void startPageShowsOnTheFirstAndFifthLaunch() throws Exception {
		mountCard(100L << 20);
		// Each pass destroys the activity so the next launch starts fresh; the counter rises by
		// one per launch, and the page shows only on launches 1 and 5.
		for (int launch = 1; launch <= 6; launch++) {
			launch();
			assertEquals("launch " + launch, launch == 1 || launch == 5, webView() != null);
			assertEquals(Integer.toString(launch), counter());
			controller.pause().stop().destroy();
		}
		// From 9 the next launch reaches 10, and at 10 it stops growing and the main layout shows.
		writeCardSettings("startPageCounter=9\n");
		launch();
		assertEquals("10", counter());
		launch();
		assertEquals("the counter stops at 10", "10", counter());
		assertTrue(mainLayoutShown());
	}
}
