/*
 * Lazy word bank view with focus, refresh, state reset and an item-click listener that can be
 * stopped and resumed.
 */
package com.obvefen.wordpower.view;

import com.norvazo.view.LazyView;

/**
 * View to display all words from the word bank.
 */
public interface WordBankView extends LazyView {
	public void focus();
	void addListener(OnItemClickedListener listener);
	void refresh();
	void stopListener();
	void resumeListener();
	void resetState();
}
