/*
 * Covers where start-up keeps its data. A usable card gets words.db and wordbank.db and the home
 * screen. No card, or a card without room, shows an alert that finishes the activity. Data left on
 * internal storage brings an offer to move it to the card. Helpers write a one-word word bank
 * whose English marks its origin, "internal cat" or "card cat", so wordBankEnglish can tell which
 * copy ended up where. askToOverwrite sets up both copies and answers yes to the move, leaving the
 * overwrite question open for the tests that follow.
 */
package com.obvefen.wordpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

	private File internal(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	/** A word bank holding one word with the given English, at path. */
	private void writeWordBank(File path, String english) {
		// Creates the card's data directory when the word bank is written there before the card is
		// mounted.
		path.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		db.execSQL("create table words (pk_word integer primary key, f_simplified text, f_pinyin text, f_english text, f_mp3filename text, fk_category integer, f_class text, f_gender text)");
		// The English is bound as a parameter, so the marker text goes in unchanged.
		db.execSQL("insert into words values (9, '猫', 'māo', ?, 'mao.mp3', 3, 'noun', '')", new Object[] { english });
		db.close();
	}

	private String wordBankEnglish(File path) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			android.database.Cursor cursor = db.rawQuery("select f_english from words", null);
			// Reads the first row only; an empty table would make getString throw.
			cursor.moveToFirst();
			String result = cursor.getString(0);
			cursor.close();
			return result;
		} finally {
			db.close();
		}
	}

	/** Data left on internal storage by an earlier run without a card. */
	private void leaveInternalData() throws Exception {
		writeWordBank(internal("wordbank.db"), "internal cat");
		FileOutputStream out = new FileOutputStream(internal("settings.properties"));
		// startPageCounter=10 keeps the start page away once this data is in use.
		out.write("startPageCounter=10\nvolume=50\n".getBytes());
		out.close();
	}

	/** Internal data and a word bank on the card: yes to moving asks to overwrite. */
	private void askToOverwrite() throws Exception {
		leaveInternalData();
		writeWordBank(new File(dataDir(), "wordbank.db"), "card cat");
		mountCard(100L << 20);
		launch();
		answer(YES);
	}

	private void assertHomeScreen() {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainLayout).getVisibility());
		assertEquals("Categories", title());
	}

	@Test
	public void firstStartOnCardOpensHomeScreen() throws Exception {
		launchToHome();
		assertTrue(new File(dataDir(), "words.db").exists());
		assertTrue(new File(dataDir(), "wordbank.db").exists());
		assertHomeScreen();
		// Five tabs, and the category list holds "All categories" plus four categories.
		assertEquals(5, ((ViewGroup) activity.findViewById(R.id.tabs)).getChildCount());
		ListView list = (ListView) screen(R.id.catogoriesScreen).findViewById(R.id.categoryListView);
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void withoutUsableCardOkFinishes() throws Exception {
		launch();
		assertEquals("The SD card is not available. Insert an SD card with at least 1 MB free and start again.", dialogMessage());
		answer(YES);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cardWithoutRoomCancelFinishes() throws Exception {
		// 1 << 19 is 524,288 bytes, below the 1 MB the alert asks for, so the same alert appears;
		// cancelling it also finishes.
		mountCard(1 << 19);
		launch();
		assertTrue(dialogMessage().startsWith("The SD card is not available"));
		latestDialog().cancel();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void yesMovesInternalDataToCard() throws Exception {
		leaveInternalData();
		mountCard(100L << 20);
		launch();
		assertEquals("Your data is on the internal storage. Move it to the SD card?", dialogMessage());
		answer(YES);
		// Yes copies the internal word bank and settings to the card, deletes the internal files
		// and sets up words.db on the card.
		assertEquals("internal cat", wordBankEnglish(new File(dataDir(), "wordbank.db")));
		assertTrue(new File(dataDir(), "settings.properties").exists());
		assertFalse(internal("wordbank.db").exists());
		assertFalse(internal("settings.properties").exists());
		assertTrue(new File(dataDir(), "words.db").exists());
		assertHomeScreen();
	}

	@Test
	public void overwritingTheCardsWordBankAsksFirst() throws Exception {
		askToOverwrite();
		assertEquals("The SD card already holds a word bank. Overwrite it?", dialogMessage());
		answer(YES);
		// Yes to overwrite replaces the card's copy with the internal one.
		assertEquals("internal cat", wordBankEnglish(new File(dataDir(), "wordbank.db")));
		assertFalse(internal("wordbank.db").exists());
		assertHomeScreen();
	}

	@Test
	public void declinedOverwriteKeepsInternalStorage() throws Exception {
		askToOverwrite();
		// No leaves both word banks as they were; words.db on internal storage shows the app runs
		// from there.
		answer(NO);
		assertEquals("The data was not moved to the SD card.", dialogMessage());
		assertEquals("card cat", wordBankEnglish(new File(dataDir(), "wordbank.db")));
		assertEquals("internal cat", wordBankEnglish(internal("wordbank.db")));
		assertTrue(internal("words.db").exists());
		assertHomeScreen();
	}

	@Test
	public void cancelledOverwriteSaysDataIsNotMoved() throws Exception {
		askToOverwrite();
		// Cancelling the overwrite question ends the same way as no.
		latestDialog().cancel();
		idle();
		assertEquals("The data was not moved to the SD card.", dialogMessage());
		assertEquals("internal cat", wordBankEnglish(internal("wordbank.db")));
		assertHomeScreen();
	}

	@Test
	public void noKeepsInternalStorage() throws Exception {
		leaveInternalData();
		mountCard(100L << 20);
		launch();
		// No to the move keeps everything internal and writes no word bank to the card.
		answer(NO);
		assertTrue(internal("wordbank.db").exists());
		assertTrue(internal("words.db").exists());
		assertFalse(new File(dataDir(), "wordbank.db").exists());
		assertHomeScreen();
	}
}
