/*
 * Exercises the flashcards tab in the running app. openCards writes the card settings, launches,
 * opens a category by list position, switches to tab 1 and keeps that screen in the cards field.
 * Every other helper reads that field. Tests then drive the deck with press and turn, and read the
 * counter and each side's rows to check card order, accept and reject handling, the settings
 * screen, fallbacks for bad settings and the word-bank deck. The cards field must be set before
 * any helper is called; tests that skip openCards assign it themselves.
 */
package com.obvefen.wordpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FlashcardsTest extends AppTestBase {

	/**
	 * Screen view of the deck under test; counter, side, rows, frontTextSize, press and turn all
	 * look their views up inside it.
	 */
	private View cards;

	/** Home, the category at position, then the flashcards tab. */
	private void openCards(String settings, int category) throws Exception {
		// 100L << 20 is 104,857,600 bytes of free room, far above the 1 MB the start-up alert in
		// StartTest asks for.
		mountCard(100L << 20);
		// startPageCounter=10 goes first so the start page stays away, as StartPageTest shows it
		// no longer appears at 10; each test's own properties follow, one per line.
		writeCardSettings("startPageCounter=10\n" + settings);
		launch();
		// Position 0 of the category list is "All categories", so position 1 opens Animals, the
		// four-word deck bird, cat, dog, fish.
		clickItem((ListView) screen(R.id.catogoriesScreen).findViewById(R.id.categoryListView), category);
		clickTab(1);
		// The flashcards screen is fetched only after the tab click has brought it up.
		cards = screen(R.id.flashCardsScreen);
	}

	private String counter() {
		return ((TextView) cards.findViewById(R.id.counterText)).getText().toString();
	}

	private ListView side(int sideId) {
		// Both sides use the same inner layout, so the list is found by the shared listView id
		// inside the side's container.
		return (ListView) cards.findViewById(sideId).findViewById(R.id.listView);
	}

	/** Texts of a side's rows; an audio row reads "audio". */
	private List<String> rows(int sideId) {
		ListView list = side(sideId);
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built straight from the adapter with no recycled view, so every row counts
			// even if the ListView has not laid it out.
			View row = list.getAdapter().getView(i, null, list);
			TextView text = (TextView) row.findViewById(R.id.text);
			// The audio row hides its text view, so a back side reads for example [niǎo, bird,
			// audio].
			result.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "audio");
		}
		return result;
	}

	private float frontTextSize() {
		ListView list = side(R.id.flashcardFrontSide);
		// Only the first front row is measured; the default magnification gives 30 and spinner
		// position 4 gives 60.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text)).getTextSize();
	}

	private void press(int id) {
		cards.findViewById(id).performClick();
		// Lets 1500 ms of idle time pass so work posted by the click has run before the screen is
		// read.
		idleFor(1500);
	}

	/**
	 * Presses go, accept or reject, then plays the flip to its end as the phone would: the host's
	 * ViewSwitcher shows the other side without animating.
	 */
	private void turn(int id) {
		press(id);
		ViewSwitcher switcher = (ViewSwitcher) cards.findViewById(R.id.switcher);
		Animation in = switcher.getInAnimation();
		// Initialising with the switcher's size, starting at 0 and sampling at 1000 ms drives the
		// in-animation past its end, so anything waiting for the flip to finish runs.
		in.initialize(switcher.getWidth(), switcher.getHeight(), switcher.getWidth(), switcher.getHeight());
		in.setStartTime(0);
		in.getTransformation(1000, new Transformation());
		idle();
	}

	@Test
	public void cardsOfTheOpenCategory() throws Exception {
		// With questionsOrder=1 the Animals cards come in list order, which the counter and row
		// checks below rely on.
		openCards("questionsOrder=1\n", 1);
		assertEquals("Flashcards", title());
		assertEquals("1 of 4", counter());
		assertEquals("[鸟]", rows(R.id.flashcardFrontSide).toString());
		turn(R.id.goButton);
		assertEquals("[niǎo, bird, audio]", rows(R.id.flashcardBackSide).toString());
		turn(R.id.acceptButton);
		assertEquals("2 of 4", counter());
		assertEquals("[猫]", rows(R.id.flashcardFrontSide).toString());
		turn(R.id.goButton);
		// Position 2 of cat's back side is its audio row; the test waits until one sound has been
		// recorded in played.
		side(R.id.flashcardBackSide).performItemClick(null, 2, 3);
		waitUntil(() -> played.size() == 1);
		// The add button is enabled for a word not yet added, and pressing it disables it.
		assertTrue(cards.findViewById(R.id.addToWordBankButton).isEnabled());
		press(R.id.addToWordBankButton);
		assertFalse(cards.findViewById(R.id.addToWordBankButton).isEnabled());
	}

	@Test
	public void acceptAndRejectRules() throws Exception {
		// questionType=2 puts the English word on the front.
		openCards("questionsOrder=1\nquestionType=2\n", 1);
		assertEquals("[bird]", rows(R.id.flashcardFrontSide).toString());
		turn(R.id.goButton);
		turn(R.id.rejectButton);
		// Rejecting bird sends it to the end of the deck, so the counter stays at 1 of 4 and cat
		// comes up next.
		assertEquals("rejected bird moves to the end", "1 of 4", counter());
		assertEquals("[cat]", rows(R.id.flashcardFrontSide).toString());
		// Accepting cat, dog and fish walks through to bird again, now fourth.
		for (String next : new String[] { "dog", "fish", "bird" }) {
			turn(R.id.goButton);
			turn(R.id.acceptButton);
			assertEquals("[" + next + "]", rows(R.id.flashcardFrontSide).toString());
		}
		assertEquals("4 of 4", counter());
		turn(R.id.goButton);
		turn(R.id.rejectButton);
		// With one card left, rejecting it brings the same card straight back.
		assertEquals("rejecting the last card shows it again", "[bird]", rows(R.id.flashcardFrontSide).toString());
		turn(R.id.goButton);
		turn(R.id.acceptButton);
		// Accepting the last card ends the round with a dialog and restarts at cat, the order left
		// by the earlier rejection.
		assertEquals("Congratulations! You have gone through all the cards.", dialogMessage());
		assertEquals("1 of 4", counter());
		assertEquals("[cat]", rows(R.id.flashcardFrontSide).toString());
	}

	@Test
	public void withoutCategoryAlertAndBack() throws Exception {
		launchToHome();
		clickTab(1);
		// With no category open, the flashcards tab only shows an alert.
		assertEquals("Open a category first to get its flashcards.", dialogMessage());
		answer(YES);
		assertEquals("Categories", title());
	}

	@Test
	public void aCategoryWithoutWordsHasNoCardsToTurn() throws Exception {
		launchToHome();
		SQLiteDatabase words = SQLiteDatabase.openDatabase(new File(dataDir(), "words.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Category 3 backs list position 1, so this empties the deck before it is opened.
		words.execSQL("delete from words where fk_category = 3");
		words.close();
		clickItem((ListView) screen(R.id.catogoriesScreen).findViewById(R.id.categoryListView), 1);
		clickTab(1);
		cards = screen(R.id.flashCardsScreen);
		// An empty deck reads 0 of 0, and go, accept and reject leave it there without failing.
		assertEquals("0 of 0", counter());
		turn(R.id.goButton);
		turn(R.id.acceptButton);
		turn(R.id.goButton);
		turn(R.id.rejectButton);
		assertEquals("0 of 0", counter());
	}

	@Test
	public void settingsChangeOrderAfterAskingAndMagnification() throws Exception {
		// questionType=1 puts the pinyin on the front.
		openCards("questionsOrder=1\nquestionType=1\n", 1);
		assertEquals("[niǎo]", rows(R.id.flashcardFrontSide).toString());
		assertEquals(30f, frontTextSize(), 0.01);
		press(R.id.settingsButton);
		assertEquals("Flashcard settings", title());
		View settings = screen(R.id.settingsScreen);
		Spinner order = (Spinner) settings.findViewById(R.id.questionsOrder);
		Spinner front = (Spinner) settings.findViewById(R.id.frontMagnification);
		assertEquals(4, ((Spinner) settings.findViewById(R.id.questionType)).getCount());
		assertEquals(1, ((Spinner) settings.findViewById(R.id.questionType)).getSelectedItemPosition());
		assertEquals(1, order.getSelectedItemPosition());
		// Front magnification position 2 is the default that gives the 30 measured above.
		assertEquals(2, front.getSelectedItemPosition());
		order.setSelection(2);
		front.setSelection(4);
		// Cancel drops both spinner changes, so bird stays in front and the order spinner reopens
		// at 1.
		settings.findViewById(R.id.cancelButton).performClick();
		idleFor(1500);
		assertEquals("[niǎo]", rows(R.id.flashcardFrontSide).toString());
		press(R.id.settingsButton);
		settings = screen(R.id.settingsScreen);
		assertEquals("cancel kept the order", 1, ((Spinner) settings.findViewById(R.id.questionsOrder)).getSelectedItemPosition());
		((Spinner) settings.findViewById(R.id.questionsOrder)).setSelection(2);
		((Spinner) settings.findViewById(R.id.frontMagnification)).setSelection(4);
		settings.findViewById(R.id.applyButton).performClick();
		idleFor(1500);
		// Applying a new order asks before restarting; yes rebuilds the deck.
		assertEquals("The flashcards will start again in the new order. Go on?", dialogMessage());
		answer(YES);
		assertEquals("Flashcards", title());
		// Order 2 starts with fish (yú), and front magnification position 4 doubles the text to
		// 60.
		assertEquals("[yú]", rows(R.id.flashcardFrontSide).toString());
		assertEquals(60f, frontTextSize(), 0.01);
	}

	@Test
	public void badSettingsFallBackToDefaults() throws Exception {
		// Every value is out of range or not a number, so each falls back: order and type to 0,
		// both magnifications to position 2. Category 2 is opened here.
		openCards("questionsOrder=-3\nquestionType=x\nfrontMagnification=9\nbackMagnification=x\n", 2);
		assertEquals(1, rows(R.id.flashcardFrontSide).size());
		assertEquals(30f, frontTextSize(), 0.01);
		press(R.id.settingsButton);
		View settings = screen(R.id.settingsScreen);
		assertEquals(0, ((Spinner) settings.findViewById(R.id.questionType)).getSelectedItemPosition());
		assertEquals(0, ((Spinner) settings.findViewById(R.id.questionsOrder)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) settings.findViewById(R.id.frontMagnification)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) settings.findViewById(R.id.backMagnification)).getSelectedItemPosition());
	}

	@Test
	public void wordBankCardsWhileTheWordBankIsOpen() throws Exception {
		openCards("questionsOrder=1\n", 1);
		// Adds bird, accepts it, then adds cat, so the word bank holds two words.
		press(R.id.addToWordBankButton);
		turn(R.id.goButton);
		turn(R.id.acceptButton);
		press(R.id.addToWordBankButton);
		clickTab(2);
		assertEquals("Word bank", title());
		clickTab(1);
		// Coming back from the word bank tab gives a separate flashcards screen whose deck is the
		// word bank, 1 of 2 with bird first.
		cards = screen(R.id.wordBankFlashCardsScreen);
		assertNotNull(cards);
		assertEquals("1 of 2", counter());
		assertEquals("[鸟]", rows(R.id.flashcardFrontSide).toString());
	}
}
