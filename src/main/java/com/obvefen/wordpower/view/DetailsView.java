/*
 * Adds three calls to a lazily built view; the implementing class decides their effect.
 */
package com.obvefen.wordpower.view;

import com.norvazo.view.LazyView;

/**
 * Details screen of the current word, built lazily as a LazyView.
 */
public interface DetailsView extends LazyView {
	void beforeShow();

	void refresh();

	void focus();
}
