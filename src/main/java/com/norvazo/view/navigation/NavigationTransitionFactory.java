/*
 * Creates a NavigationTransition for an integer type code.
 */
package com.norvazo.view.navigation;

public interface NavigationTransitionFactory {
	NavigationTransition createTransition(int type);
}
