/*
 * Singleton store for search results; the list starts empty and setResults replaces the reference.
 */
package com.obvefen.wordpower.view;

import com.google.inject.Singleton;
import com.obvefen.wordpower.data.Word;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class SearchViewModelImpl implements SearchViewModel{
	/**
	 * Starts as an empty list, so getResults never returns null unless setResults is given null.
	 */
	List<Word>results = new ArrayList<Word>();
	
	@Override
	public List<Word> getResults() {
		return results;
	}

	@Override
	public void setResults(List<Word>results) {
		this.results = results;
	}
}
