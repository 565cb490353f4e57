/*
 * Queries words by category, by id, as a full id list, or by text search.
 */
package com.obvefen.wordpower.dao;

import com.obvefen.wordpower.data.Word;

import java.util.List;

public interface WordDAO {
	List<Word> getWords(int categoryId);

	Word getWord(int wordId);

	List<Integer> getWordsId();

	List<Word> searchWords(String criteria);
}
