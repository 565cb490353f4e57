/*
 * Contract for the flashcards view: preparing and refreshing it, activation, pausing and resuming
 * its listener, and focus.
 */
package com.obvefen.wordpower.view;

import com.norvazo.view.LazyView;

public interface FlashcardsView extends LazyView {
	void beforeShow();

	void refresh();

	void activated();

	void stopListener();

	void resumeListener();
	
	void focus();
}
