/*
 * Opens words from the categories list and checks the details screen: its title, position counter
 * and three rows, the limits of previous and next, the class and gender label after edits to the
 * card database, adding to the word bank, the volume kept across a restart, and the all-categories
 * list with its cached words. openWord expects the home screen to be showing already, so each test
 * launches first.
 */
package com.obvefen.wordpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;

public class DetailsTest extends AppTestBase {

	private View details;

	/** Home, the category at position, then its word at position. */
	private void openWord(int category, int word) {
		clickItem((ListView) screen(R.id.catogoriesScreen).findViewById(R.id.categoryListView), category);
		clickItem((ListView) screen(R.id.wordsScreen).findViewById(R.id.wordListView), word);
		details = screen(R.id.detailsScreen);
	}

	private String counter() {
		return ((TextView) details.findViewById(R.id.counterTextView)).getText().toString();
	}

	private View row(int position) {
		ListView rows = (ListView) details.findViewById(R.id.detailsListView);
		// A fresh row from the adapter, built without being attached to the list.
		return rows.getAdapter().getView(position, null, rows);
	}

	private String rowText(int position) {
		return ((TextView) row(position).findViewById(R.id.detailsListItemText)).getText().toString();
	}

	/** The class/gender label of the first row, or null when it is hidden. */
	private String label() {
		TextView label = (TextView) row(0).findViewById(R.id.classGenderTextView);
		// Any visibility other than VISIBLE counts as hidden.
		return label.getVisibility() == View.VISIBLE ? label.getText().toString() : null;
	}

	private boolean enabled(int id) {
		return details.findViewById(id).isEnabled();
	}

	private void execOnCardWords(String sql) {
		// Edits the card's copy of the words database directly; tests call it after launch and
		// before opening the words, so the app reads the changed rows.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dataDir(), "words.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql);
		db.close();
	}

	@Test
	public void wordOpensItsDetails() throws Exception {
		launchToHome();
		openWord(1, 1);
		assertEquals("cat", title());
		assertEquals("2 of 4", counter());
		assertEquals(3, ((ListView) details.findViewById(R.id.detailsListView)).getAdapter().getCount());
		assertEquals("猫", rowText(0));
		assertEquals("noun", label());
		assertEquals("māo", rowText(1));
		assertEquals("cat", rowText(2));
		assertEquals("Listen", ((TextView) details.findViewById(R.id.detailsListenButton)).getText());
		assertEquals("Record", ((TextView) details.findViewById(R.id.detailsRecordButton)).getText());
		assertEquals("Play back", ((TextView) details.findViewById(R.id.detailsPlaybackButton)).getText());
		assertTrue(enabled(R.id.detailsListenButton));
	}

	@Test
	public void previousAndNextStepThroughTheCategory() throws Exception {
		launchToHome();
		openWord(1, 0);
		assertEquals("1 of 4", counter());
		assertFalse(enabled(R.id.detailsPreviousButton));
		assertTrue(enabled(R.id.detailsNextButton));
		assertFalse("bird has no audio track", enabled(R.id.detailsListenButton));
		for (int i = 0; i < 3; i++) {
			details.findViewById(R.id.detailsNextButton).performClick();
		}
		assertEquals("4 of 4", counter());
		assertEquals("fish", rowText(2));
		assertFalse(enabled(R.id.detailsNextButton));
		// Next is disabled on the last word, and a click on it leaves the counter at 4 of 4.
		details.findViewById(R.id.detailsNextButton).performClick();
		assertEquals("4 of 4", counter());
		details.findViewById(R.id.detailsPreviousButton).performClick();
		assertEquals("3 of 4", counter());
		assertEquals("dog", rowText(2));
		assertTrue(enabled(R.id.detailsPreviousButton));
		assertTrue(enabled(R.id.detailsNextButton));
	}

	@Test
	public void classAndGenderLabel() throws Exception {
		launchToHome();
		// These edits give one word a gender next to its class, another an empty class with a
		// gender, and a third neither; the expected labels join class and gender with a comma and
		// leave an empty class out.
		execOnCardWords("update words set f_gender = 'masculine' where pk_word = 9");
		execOnCardWords("update words set f_class = '', f_gender = 'feminine' where pk_word = 10");
		execOnCardWords("update words set f_class = null, f_gender = null where pk_word = 11");
		openWord(1, 0);
		assertEquals("bird", rowText(2));
		assertEquals(null, label());
		details.findViewById(R.id.detailsNextButton).performClick();
		assertEquals("noun, masculine", label());
		details.findViewById(R.id.detailsNextButton).performClick();
		assertEquals("feminine", label());
		details.findViewById(R.id.detailsNextButton).performClick();
		assertEquals("noun", label());
	}

	@Test
	public void addToWordBankStoresTheWordOnce() throws Exception {
		launchToHome();
		openWord(3, 0);
		assertEquals("goodbye", title());
		assertTrue(enabled(R.id.detailsToWordBankButton));
		details.findViewById(R.id.detailsToWordBankButton).performClick();
		// The button turns off once the word is stored, and the single row in the word bank
		// confirms a single insert.
		assertFalse(enabled(R.id.detailsToWordBankButton));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dataDir(), "wordbank.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("select f_english, f_simplified from words", null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("goodbye", cursor.getString(0));
		assertEquals("再见", cursor.getString(1));
		cursor.close();
		db.close();
		details.findViewById(R.id.detailsNextButton).performClick();
		// Moving to another word enables the button again.
		assertTrue(enabled(R.id.detailsToWordBankButton));
	}

	@Test
	public void volumeIsSavedAndRestoredOnTheNextStart() throws Exception {
		launchToHome();
		openWord(1, 1);
		SeekBar volume = (SeekBar) details.findViewById(R.id.detailsVolumeControl);
		assertEquals(88, volume.getProgress());
		// Calls the listener as a user drag to 50 would.
		shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 50, true);
		// Tears the activity down and starts a new Main on the same card, so the value must
		// survive the restart.
		controller.pause().stop().destroy();
		// launch rather than launchToHome, because the card and its settings remain from the first
		// run.
		launch();
		openWord(1, 1);
		assertEquals(50, ((SeekBar) details.findViewById(R.id.detailsVolumeControl)).getProgress());
	}

	@Test
	public void allCategoriesExpandToCachedWords() throws Exception {
		launchToHome();
		clickItem((ListView) screen(R.id.catogoriesScreen).findViewById(R.id.categoryListView), 0);
		assertEquals("All categories", title());
		ExpandableListView list = (ExpandableListView) screen(R.id.allCatogoriesScreen).findViewById(R.id.allCategoriesListView);
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(2);
		assertEquals(4, list.getExpandableListAdapter().getChildrenCount(2));
		// Expandable lists index their rows as one flat list of group headers and visible
		// children, so child 3 of group 2 is first converted to its flat position.
		int flatPosition = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 3));
		clickItem(list, flatPosition);
		details = screen(R.id.detailsScreen);
		assertEquals("thank you", title());
		assertEquals("4 of 4", counter());
		// Removing rows after the group was expanded leaves the child count at 4, because getWords
		// serves the cached list.
		execOnCardWords("delete from words where fk_category = 1");
		assertEquals("words come from the cache", 4, list.getExpandableListAdapter().getChildrenCount(2));
	}
}
