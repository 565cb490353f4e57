/*
 * Told when a Transition finishes; MultiTransitionListener counts several.
 */
package com.norvazo.view.navigation;

public interface TransitionListener {
	void finished(Transition animationControl);
}
