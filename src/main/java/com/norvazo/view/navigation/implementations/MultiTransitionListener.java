/*
 * Waits for a fixed number of finish calls and forwards to the wrapped listener only the call that
 * brings the counter to zero.
 */
package com.norvazo.view.navigation.implementations;

import com.norvazo.view.navigation.Transition;
import com.norvazo.view.navigation.TransitionListener;

public class MultiTransitionListener implements TransitionListener {
	private int counter;
	private TransitionListener listener = null;
	
	public MultiTransitionListener(int counter) {
		this.counter = counter;
	}
	
	public void setListener(TransitionListener listener) {
		this.listener = listener;
	}
	
	private void decrement() {
		synchronized (this) {
			counter--;
		}
	}
	
	private int getCounter() {
		synchronized (this) {
			return counter;
		}
	}
	
	@Override
	public void finished(Transition transition) {
		decrement();
		// Example: with counter 2, the first call leaves 1 and does nothing, and the second
		// reaches 0 and forwards that last Transition. Further calls drive the counter negative
		// and are ignored.
		if ((getCounter()==0)&&(listener!=null)) {
			listener.finished(transition);
		}
	}
}
