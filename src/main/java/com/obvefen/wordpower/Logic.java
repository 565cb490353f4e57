/*
 * Declares the app logic the views call into. It covers alert and settings state, back navigation,
 * word bank membership and edits, and per-word audio. It also covers recording and playing back
 * the user's own track with a RecordPlaybackListener, along with volume, word search and the
 * version number.
 */
package com.obvefen.wordpower;

import com.obvefen.wordpower.data.Word;

import java.util.Collection;
import java.util.List;

public interface Logic {

	boolean isAlertIsOpened();

	void setAlertIsOpened(boolean isAlertOpened);

	void openSettingsView();

	void closeSettingsView();

	void back();

	boolean isWordBankContainWord(int wordId);

	void addWordToWordBank(Word word);

	/**
	 * Takes ids rather than Word objects, unlike addWordToWordBank.
	 */
	void deleteWordsFromWordBank(Collection<Integer> wordsIds);

	void closeStartScreen(boolean animated, boolean onBack);

	double getVolume();

	void setVolume(double value);

	void playWordTrack(String word);

	void prepareWordTrack(String word);

	void recordAudioTrack(RecordPlaybackListener listener);

	void stopRecordAudioTrack();

	void playbackAudioTrack(RecordPlaybackListener listener);
	
	void stopPlaybackAudioTrack();

	boolean isAudioExist(String word);

	boolean isPlaybacking();

	boolean isRecording();

	List<Word> search(String searchCriteria);

	String getVersionNumber();

	/**
	 * Callback passed to recordAudioTrack and playbackAudioTrack; it has one method, stopped().
	 */
	public interface RecordPlaybackListener {
		void stopped();
	}
}
