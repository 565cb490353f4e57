/*
 * Lazy start page that is prepared first and reports language matches.
 */
package com.obvefen.wordpower.view;

import com.norvazo.view.LazyView;

public interface StartPageView extends LazyView {
	public boolean isLanguageFound();
	public void focus();
	void prepare();
}
