/*
 * Base Transition that keeps its listeners and a prepared count. Subclasses fire the listeners and
 * call resetPreparedCount.
 */
package com.norvazo.view.navigation.implementations;

import android.view.View;

import com.norvazo.view.navigation.Transition;
import com.norvazo.view.navigation.TransitionListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTransitionImpl implements Transition {
	protected List<TransitionListener> listeners = new ArrayList<TransitionListener>();
	protected int preparedCount = 0;
	
	@Override
	public void addListener(TransitionListener listener) {
		listeners.add(listener);
	}
	
	@Override
	public int getPreparedCount() {
		return preparedCount;
	}	
	
	@Override
	public void prepareTransition(View view) {
		// The count is 1 however many views are prepared, and it returns to 0 only through
		// resetPreparedCount.
		preparedCount = 1;
	}	
	
	protected void resetPreparedCount() {
		preparedCount = 0;
	}
}
