/*
 * Holds the current list of search results shared by the search views.
 */
package com.obvefen.wordpower.view;

import com.obvefen.wordpower.data.Word;

import java.util.List;

public interface SearchViewModel {
	/**
	 * Getter method
	 */
	List<Word> getResults();
	
	/**
	 * Setter method
	 */
	void setResults(List<Word> results);
}
