/*
 * Drives screen navigation starting from the home category list. Opening a category pushes its
 * word list. The back button and back key pop the screen stack and finish the activity at the
 * root, and the exit button asks first. A tab brings back the screen left on its own stack, and a
 * configuration change rebuilds the current screen with its position. The list and openCategory
 * helpers look screens up by id on every call, because each step replaces the views.
 */
package com.obvefen.wordpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class NavigationTest extends AppTestBase {

	private ListView list(int screenId, int listId) {
		return (ListView) screen(screenId).findViewById(listId);
	}

	/** Home list, then the category at position. */
	private void openCategory(int position) {
		clickItem(list(R.id.catogoriesScreen, R.id.categoryListView), position);
	}

	@Test
	public void categoryOpensItsWordList() throws Exception {
		launchToHome();
		ListView categories = list(R.id.catogoriesScreen, R.id.categoryListView);
		// Position 0 is the "All categories" entry, so real categories start at 1; Animals shows
		// its word count as (4).
		assertEquals("All categories", ((TextView) categories.getAdapter().getView(0, null, categories)
				.findViewById(R.id.categoryListItemText)).getText());
		View animals = categories.getAdapter().getView(1, null, categories);
		assertEquals("Animals", ((TextView) animals.findViewById(R.id.categoryListItemText)).getText());
		assertEquals("(4)", ((TextView) animals.findViewById(R.id.categoryListItemWordsCount)).getText());
		openCategory(1);
		assertEquals("Animals", title());
		ListView words = list(R.id.wordsScreen, R.id.wordListView);
		assertEquals(4, words.getAdapter().getCount());
		// Words are listed by their English, bird first.
		assertEquals("bird", ((TextView) words.getAdapter().getView(0, null, words).findViewById(R.id.wordListItemText)).getText());
	}

	@Test
	public void backButtonAndBackKeyGoBackAndFinishAtTheRoot() throws Exception {
		launchToHome();
		// Position 3 is Greetings.
		openCategory(3);
		assertEquals("Greetings", title());
		click(R.id.backButton);
		assertEquals("Categories", title());
		assertNotNull(screen(R.id.catogoriesScreen));
		openCategory(3);
		// The first back key from Greetings returns to Categories and leaves the activity running.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleFor(1000);
		assertEquals("Categories", title());
		assertFalse(activity.isFinishing());
		// A second back key at the root finishes the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitAsksBeforeQuitting() throws Exception {
		launchToHome();
		click(R.id.exitButton);
		assertEquals("Do you want to quit?", dialogMessage());
		// NO only dismisses the question; YES after a second press finishes.
		answer(NO);
		assertFalse(activity.isFinishing());
		click(R.id.exitButton);
		answer(YES);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tabReturnsToItsScreenOnTheStack() throws Exception {
		launchToHome();
		openCategory(1);
		clickTab(3);
		assertEquals("Search", title());
		assertNotNull(screen(R.id.searchScreen));
		// Tab 0 returns to Animals, the screen left on its stack, not to the root, and its tab
		// shows as selected.
		clickTab(0);
		assertEquals("Animals", title());
		assertNotNull(screen(R.id.wordsScreen));
		assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0).isSelected());
	}

	@Test
	public void rotationRebuildsTheCurrentScreen() throws Exception {
		launchToHome();
		openCategory(1);
		// Word position 1 is cat, the second of four.
		clickItem(list(R.id.wordsScreen, R.id.wordListView), 1);
		View before = screen(R.id.detailsScreen);
		assertEquals("2 of 4", ((TextView) before.findViewById(R.id.counterTextView)).getText());
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The configuration change rebuilds the activity: the details screen is a new view but
		// still shows 2 of 4 and the title cat.
		controller.configurationChange(landscape);
		idle();
		View after = screen(R.id.detailsScreen);
		assertNotSame(before, after);
		assertEquals("2 of 4", ((TextView) after.findViewById(R.id.counterTextView)).getText());
		assertEquals("cat", title());
	}
}
