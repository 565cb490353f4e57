/*
 * Declares a lazy word list view with click listeners, refresh, click pausing and focus.
 */
package com.obvefen.wordpower.view;

import com.norvazo.view.LazyView;

/**
 * View for the word list
 * 
 */
public interface WordsView extends LazyView {

	void addListener(OnItemClickedListener listener);

	void refresh();
	
	void stopListener();
	
	void resumeListener();

	void focus();

}
