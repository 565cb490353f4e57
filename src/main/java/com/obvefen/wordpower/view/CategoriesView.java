/*
 * Adds click listeners, a way to mute them, and focus to a lazily built categories list.
 */
package com.obvefen.wordpower.view;

import com.norvazo.view.LazyView;

/**
 * View for the categories list; the all-categories entry has id -1.
 */
public interface CategoriesView extends LazyView {

	void addListener(OnItemClickedListener listener);

	/**
	 * While stopped, item clicks are not passed on to listeners.
	 */
	void stopListener();

	void resumeListener();

	void focus();
}
