/*
 * Receives notice that a navigation command was activated or deactivated.
 */
package com.norvazo.view.navigation;

public interface ActivationListener {
	void activated(NavigationCommand command);
	void deactivated(NavigationCommand command);
}
