/*
 * Adds, removes and lists a separate set of words, and checks whether an id is present.
 */
package com.obvefen.wordpower.dao;

import com.obvefen.wordpower.data.Word;

import java.util.List;

public interface WordBankDAO {
	void removeWord(int id);
	List<Word> getWords();
	boolean isContainWord(int id);
	void addWord(Word word);
}
