/*
 * Tests the word bank tab through the app's own screens. launchWithWordBank writes a SQLite file
 * of three words under dataDir(), then launches and opens tab 2. The list helpers read what the
 * adapter shows, and stored() reads the database file directly, so each test can compare the
 * screen with what is on disk. The helpers that read the list only work after launchWithWordBank
 * or clickTab(2) has opened the word bank screen.
 */
package com.obvefen.wordpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WordBankTest extends AppTestBase {

	/** A word bank left on the card by an earlier run: tea, cat and dog. */
	private void launchWithWordBank() throws Exception {
		mountCard(100L << 20);
		// openOrCreateDatabase needs the parent directory to exist, so it is created first.
		dataDir().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dataDir(), "wordbank.db"), null);
		db.execSQL("create table words (pk_word integer primary key, f_simplified text, f_pinyin text, f_english text, f_mp3filename text, fk_category integer, f_class text, f_gender text)");
		// Rows go in as keys 14, 9, 10, not in key order; the expected order [cat, dog, tea]
		// matches both key order and English order.
		db.execSQL("insert into words values (14, '茶', 'chá', 'tea', 'cha.mp3', 4, 'noun', '')");
		db.execSQL("insert into words values (9, '猫', 'māo', 'cat', 'mao.mp3', 3, 'noun', '')");
		db.execSQL("insert into words values (10, '狗', 'gǒu', 'dog', 'gou.mp3', 3, 'noun', '')");
		db.close();
		writeCardSettings("startPageCounter=10\n");
		launch();
		// Every test that uses this helper expects the "Word bank" screen after this click.
		clickTab(2);
	}

	private ListView list() {
		return (ListView) screen(R.id.wordBankScreen).findViewById(R.id.wordListView);
	}

	private View row(int position) {
		// With a null convertView each call builds a fresh row, so isChecked on a later row(i)
		// tests the tick state the adapter keeps, not a view left over from an earlier click.
		return list().getAdapter().getView(position, null, list());
	}

	private List<String> shown() {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			result.add(((TextView) row(i).findViewById(R.id.wordListItemText)).getText().toString());
		}
		return result;
	}

	private List<String> stored() {
		// A separate read-only connection sees only what the app has written to the file.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dataDir(), "wordbank.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Sorting by f_english makes the result independent of key order, so it can be compared as
		// a string.
		Cursor cursor = db.rawQuery("select f_english from words order by f_english", null);
		List<String> result = new ArrayList<String>();
		while (cursor.moveToNext()) {
			result.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		return result;
	}

	private void tick(int position) {
		// performClick toggles the box, so ticking the same row twice unticks it.
		row(position).findViewById(R.id.wordListItemCheck).performClick();
	}

	@Test
	public void emptyWordBankSaysSoAndGoesBack() throws Exception {
		launchToHome();
		clickTab(2);
		// No wordbank.db was written, so opening the tab gives this dialog, and answering it goes
		// back to Categories.
		assertEquals("Your word bank is empty. Add words to it from their details.", dialogMessage());
		answer(YES);
		assertEquals("Categories", title());
	}

	@Test
	public void savedWordsOpenTheirDetails() throws Exception {
		launchWithWordBank();
		assertEquals("Word bank", title());
		assertEquals("[cat, dog, tea]", shown().toString());
		// Outside delete mode the row checkboxes are GONE.
		assertEquals(View.GONE, row(0).findViewById(R.id.wordListItemCheck).getVisibility());
		clickItem(list(), 1);
		assertEquals("dog", title());
		View details = screen(R.id.wordBankDetailsScreen);
		TextView counter = (TextView) details.findViewById(R.id.counterTextView);
		// Position 1 of 3 words shows as "2 of 3"; Next then reaches "3 of 3" and is disabled at
		// the last word.
		assertEquals("2 of 3", counter.getText());
		assertFalse(details.findViewById(R.id.detailsToWordBankButton).isEnabled());
		details.findViewById(R.id.detailsNextButton).performClick();
		assertEquals("3 of 3", counter.getText());
		assertFalse(details.findViewById(R.id.detailsNextButton).isEnabled());
	}

	@Test
	public void deleteModeDeletesTheTickedWords() throws Exception {
		launchWithWordBank();
		click(R.id.deleteModeButton);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.wordListItemCheck).getVisibility());
		tick(0);
		tick(1);
		// The second tick clears dog, so only cat at row 0 is deleted, giving [dog, tea].
		tick(1);
		assertTrue(((CheckBox) row(0).findViewById(R.id.wordListItemCheck)).isChecked());
		assertFalse(((CheckBox) row(1).findViewById(R.id.wordListItemCheck)).isChecked());
		click(R.id.confirmDeleteButton);
		assertEquals("[dog, tea]", stored().toString());
		assertEquals("[dog, tea]", shown().toString());
		// After confirming, the checkboxes are hidden again, which shows delete mode has ended.
		assertEquals(View.GONE, row(0).findViewById(R.id.wordListItemCheck).getVisibility());
	}

	@Test
	public void cancelLeavesTheWordBank() throws Exception {
		launchWithWordBank();
		click(R.id.deleteModeButton);
		tick(0);
		tick(2);
		click(R.id.cancelDeleteModeButton);
		assertEquals("[cat, dog, tea]", stored().toString());
		click(R.id.deleteModeButton);
		assertFalse("cancel cleared the ticks", ((CheckBox) row(0).findViewById(R.id.wordListItemCheck)).isChecked());
		// After cancel cleared the ticks, confirming deletes nothing.
		click(R.id.confirmDeleteButton);
		assertEquals("[cat, dog, tea]", stored().toString());
	}

	@Test
	public void deletingEveryWordSaysTheBankIsEmptyAndGoesBack() throws Exception {
		launchWithWordBank();
		click(R.id.deleteModeButton);
		tick(0);
		tick(1);
		tick(2);
		click(R.id.confirmDeleteButton);
		assertEquals("[]", stored().toString());
		// This message differs from the one at launch on an empty bank.
		assertEquals("Your word bank is empty now.", dialogMessage());
		answer(YES);
		assertEquals("Categories", title());
	}
}
