/*
 * Stands for having no navigation transition: both directions report none and return null
 * Transitions, whatever onBack is.
 */
package com.norvazo.view.navigation.implementations;

import com.norvazo.view.navigation.NavigationTransition;
import com.norvazo.view.navigation.Transition;

public class ZeroNavigationTransition implements NavigationTransition {

	/**
	 * The class has no other fields, so sharing this instance carries no state.
	 */
	public static ZeroNavigationTransition INSTANCE = new ZeroNavigationTransition();  
	
	@Override
	public Transition getHideTransition(boolean onBack) {
		return null;
	}

	@Override
	public Transition getShowTransition(boolean onBack) {
		return null;
	}

	@Override
	public boolean hasHideTransition(boolean onBack) {
		return false;
	}

	@Override
	public boolean hasShowTransition(boolean onBack) {
		return false;
	}
}
