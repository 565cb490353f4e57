/*
 * Contract for the settings view: preparing, refreshing and focusing it.
 */
package com.obvefen.wordpower.view;

import com.norvazo.view.LazyView;

public interface SettingsView extends LazyView {
	void beforeShow();

	void refresh();
	
	void focus();
}
