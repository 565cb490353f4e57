/*
 * Contract for the search view: registering item-click listeners, pausing and resuming them, and
 * focus.
 */
package com.obvefen.wordpower.view;

import com.norvazo.view.LazyView;

public interface SearchView extends LazyView {

	void addListener(OnItemClickedListener listener);
	
	void stopListener();

	void resumeListener();

	void focus();
}
