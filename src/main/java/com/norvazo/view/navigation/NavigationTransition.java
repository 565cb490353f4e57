/*
 * Supplies the show and hide Transition for one step, chosen by direction.
 */
package com.norvazo.view.navigation;

public interface NavigationTransition {
	Transition getShowTransition(boolean onBack);
	Transition getHideTransition(boolean onBack);
	
	boolean hasShowTransition(boolean onBack);
	boolean hasHideTransition(boolean onBack);
}
