/*
 * Adds click listeners, a way to mute them, and list focus to a lazily built view.
 */
package com.obvefen.wordpower.view;

import com.norvazo.view.LazyView;

/**
 * View for all categories, each expanding to its words. Listeners get the
 * clicked word.
 */
public interface AllCategoriesView extends LazyView {

	void addListener(OnItemClickedListener listener);

	void stopListener();

	void resumeListener();

	void focus();
}
