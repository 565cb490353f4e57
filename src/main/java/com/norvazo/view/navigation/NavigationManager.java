/*
 * Stack-based navigation, as AbstractNavigationManager implements it: forward pushes a command,
 * back pops the top, and returnToOrForward pops down to a command the comparator matches or pushes
 * it when none matches.
 */
package com.norvazo.view.navigation;

import com.norvazo.view.LazyView;

import java.util.Comparator;

public interface NavigationManager extends LazyView {
	void setRootNavigationCommand(NavigationCommand rootCommand);
	void back();
	void forward(NavigationCommand command, NavigationTransition navigationTransition);
	void orientationChanged();
	boolean contains(NavigationCommand command, Comparator<NavigationCommand> comparator);
	void returnToOrForward(NavigationCommand command, Comparator<NavigationCommand> comparator);
	void returnToOrForward(NavigationCommand command, Comparator<NavigationCommand> comparator, NavigationTransition returnNavigationTransition, NavigationTransition forwardNavigationTransition);
}
