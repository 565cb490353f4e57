/*
 * Drives the details screen of one word that has audio through listening, recording and playback.
 * It checks the button text and enabling, what the media player received, and the dialogs shown
 * without a card or without enough free space on it.
 */
package com.obvefen.wordpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class AudioTest extends AppTestBase {

	private View details;

	/** Home, Animals, cat: a word with an audio track. */
	private void openCat() throws Exception {
		launchToHome();
		// Position 1 skips the all-categories row and opens the first real category; the next
		// click opens its second word.
		clickItem((ListView) screen(R.id.catogoriesScreen).findViewById(R.id.categoryListView), 1);
		clickItem((ListView) screen(R.id.wordsScreen).findViewById(R.id.wordListView), 1);
		details = screen(R.id.detailsScreen);
	}

	private Button button(int id) {
		return (Button) details.findViewById(id);
	}

	@Test
	public void listenDecodesTheTrackAndPlaysIt() throws Exception {
		openCat();
		button(R.id.detailsListenButton).performClick();
		waitUntil(() -> played.size() == 1);
		File wav = new File(dataDir(), "current.wav");
		// The copied track has exactly the asset's length, and the decoded WAV is longer than the
		// 44-byte header, so some audio was written.
		assertEquals(new File("src/main/assets/spx/mao.spx").length(), new File(dataDir(), "current.spx").length());
		assertTrue(wav.length() > 44);
		// Lets the shadow player's 1500 ms playback end before the test finishes.
		idleFor(2000);
	}

	@Test
	public void recordStopsByHandAndAfterMaxDuration() throws Exception {
		openCat();
		button(R.id.detailsRecordButton).performClick();
		assertEquals("Stop recording", button(R.id.detailsRecordButton).getText());
		assertFalse(button(R.id.detailsPlaybackButton).isEnabled());
		assertFalse(button(R.id.detailsListenButton).isEnabled());
		button(R.id.detailsRecordButton).performClick();
		assertEquals("Record", button(R.id.detailsRecordButton).getText());
		assertTrue(button(R.id.detailsPlaybackButton).isEnabled());

		long start = System.currentTimeMillis();
		button(R.id.detailsRecordButton).performClick();
		waitUntil(() -> "Record".equals(button(R.id.detailsRecordButton).getText().toString()));
		long seconds = (System.currentTimeMillis() - start) / 1000;
		// The third recording is never stopped by hand, so it must end by itself after 10 s and
		// before 14 s.
		assertTrue("stopped after " + seconds + " s", seconds >= 10 && seconds < 14);
		assertTrue(button(R.id.detailsPlaybackButton).isEnabled());
	}

	@Test
	public void playbackPlaysTheRecordingUntilItEndsOrIsStopped() throws Exception {
		openCat();
		// An empty recording file is enough, because the shadow player reports every source as
		// playable.
		new FileOutputStream(new File(dataDir(), "audio.3gpp")).close();
		button(R.id.detailsPlaybackButton).performClick();
		assertEquals(1, played.size());
		assertEquals("Stop playback", button(R.id.detailsPlaybackButton).getText());
		assertFalse(button(R.id.detailsRecordButton).isEnabled());
		idleFor(2000);
		assertEquals("Play back", button(R.id.detailsPlaybackButton).getText());
		assertTrue(button(R.id.detailsRecordButton).isEnabled());

		button(R.id.detailsPlaybackButton).performClick();
		// A start followed at once by a stop leaves the buttons as a finished playback would.
		button(R.id.detailsPlaybackButton).performClick();
		assertEquals("Play back", button(R.id.detailsPlaybackButton).getText());
		assertTrue(button(R.id.detailsRecordButton).isEnabled());
	}

	@Test
	public void withoutCardEachButtonSaysSo() throws Exception {
		openCat();
		// The card is removed after the details are shown, so each press checks the card at that
		// moment.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		button(R.id.detailsListenButton).performClick();
		assertEquals("Listening to a word needs an SD card.", dialogMessage());
		button(R.id.detailsRecordButton).performClick();
		assertEquals("Recording needs an SD card.", dialogMessage());
		button(R.id.detailsPlaybackButton).performClick();
		assertEquals("Playback needs an SD card.", dialogMessage());
	}

	@Test
	public void withoutRoomListenAndRecordSaySo() throws Exception {
		openCat();
		// 600 KiB (614400 bytes) still lets a word play but is too little to record; 400 KiB
		// (409600 bytes) is too little even to play.
		mountCard(600 << 10);
		button(R.id.detailsListenButton).performClick();
		waitUntil(() -> played.size() == 1);
		idleFor(2000);
		button(R.id.detailsRecordButton).performClick();
		assertEquals("There is not enough space on the SD card to record.", dialogMessage());
		assertEquals("Record", button(R.id.detailsRecordButton).getText());
		mountCard(400 << 10);
		button(R.id.detailsListenButton).performClick();
		assertEquals("There is not enough space on the SD card to play the word.", dialogMessage());
	}
}
