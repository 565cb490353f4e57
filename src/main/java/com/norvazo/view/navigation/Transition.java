/*
 * One animation step: views are prepared, listeners are added, then it starts.
 */
package com.norvazo.view.navigation;

import android.view.View;

public interface Transition {
	void addListener(TransitionListener listener);
	void startTransition();
	int getPreparedCount();
	void prepareTransition(View view);
}
