/*
 * Contract for the info view, adding only focus to the lazy view.
 */
package com.obvefen.wordpower.view;

import com.norvazo.view.LazyView;

public interface InfoView extends LazyView {

	void focus();

}
