/*
 * Container that navigation commands use to add, remove and stage their views for show and hide
 * transitions.
 */
package com.norvazo.view.navigation;

import android.view.View;

public interface ContentLayout {
	void showView(View view);
	void hideView(View view);
	View getViewForShowTransition();
	View getViewForHideTransition();
	void prepareViewForShow(View view);
	void prepareViewForHide(View view);
}
