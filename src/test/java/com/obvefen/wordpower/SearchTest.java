/*
 * Runs word searches on the search tab. openSearch keeps the screen in the search field, and type
 * fills the query box. A button click or the Enter key starts a search, which shows a cancelable
 * progress dialog while results load. Tests wait for the result list to fill, then check ranking
 * and count, opening a result and stepping with next, and the dialogs for an empty query and for
 * no match.
 */
package com.obvefen.wordpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends AppTestBase {

	/**
	 * Set by openSearch; results, result and type read their views from it.
	 */
	private View search;

	private void openSearch() throws Exception {
		launchToHome();
		clickTab(3);
		search = screen(R.id.searchScreen);
	}

	private ListView results() {
		return (ListView) search.findViewById(R.id.searchListView);
	}

	private String result(int position) {
		return ((TextView) results().getAdapter().getView(position, null, results()).findViewById(R.id.searchListItemText)).getText().toString();
	}

	private void type(String text) {
		((EditText) search.findViewById(R.id.searchEditText)).setText(text);
	}

	@Test
	public void resultsAreRankedAndOpenTheirDetails() throws Exception {
		openSearch();
		assertEquals("Search", title());
		type("o");
		search.findViewById(R.id.searchButton).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(progress).isCancelable());
		// Results arrive after the click, so the test polls until the adapter has rows.
		waitUntil(() -> results().getAdapter().getCount() > 0);
		// "o" matches 11 words. Those matching both English and pinyin come first, English-only
		// matches follow in database order, and a romanization-only match is last, at position 10.
		assertEquals(11, results().getAdapter().getCount());
		assertEquals("matched in English and pinyin", "hello", result(0));
		assertEquals("matched in English alone, in database order", "thank you", result(1));
		assertEquals("matched in the romanization alone", "apple", result(10));
		assertTrue(!progress.isShowing());
		// Position 6 is cat; the details counter numbers it within the results, 7 of 11, and next
		// steps to 8.
		clickItem(results(), 6);
		assertEquals("cat", title());
		View details = screen(R.id.searchDetailsScreen);
		assertEquals("7 of 11", ((TextView) details.findViewById(R.id.counterTextView)).getText());
		details.findViewById(R.id.detailsNextButton).performClick();
		assertEquals("8 of 11", ((TextView) details.findViewById(R.id.counterTextView)).getText());
	}

	@Test
	public void enterSearchesCharacters() throws Exception {
		openSearch();
		type("猫");
		// Enter in the query box starts the same search as the button; the character matches only
		// cat.
		search.findViewById(R.id.searchEditText).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitUntil(() -> results().getAdapter().getCount() > 0);
		assertEquals(1, results().getAdapter().getCount());
		assertEquals("cat", result(0));
	}

	@Test
	public void emptyInputAndNoMatchSaySo() throws Exception {
		openSearch();
		search.findViewById(R.id.searchButton).performClick();
		// An empty query gives a titled dialog and no search.
		assertEquals("Type something to search for.", shadowOf(latestDialog()).getTitle().toString());
		type("xyz");
		search.findViewById(R.id.searchButton).performClick();
		// The progress dialog is replaced by the no-match message once the search ends.
		waitUntil(() -> !(latestDialog() instanceof ProgressDialog));
		assertEquals("Nothing was found.", dialogMessage());
	}
}
