/*
 * Adds animation to the base command. When animated is true, hide prepares the transition on the
 * layout's hide-transition view and waits for it to finish before hideView. Show prepares the
 * show-transition view but returns false, so the view is shown immediately. Calls that are not
 * animated behave like the base class.
 */
package com.norvazo.view.navigation.implementations;

import android.view.View;

import com.norvazo.view.navigation.ContentLayout;
import com.norvazo.view.navigation.Transition;

public class TransitionNavigationCommand extends SimpleNavigationCommand {

	public TransitionNavigationCommand(View view, String title) {
		super(view, title);
	}

	@Override
	protected boolean setupHideTransition(ContentLayout contentLayout,
			Transition transition, boolean animated, boolean onBack) {
		boolean hideAfterTransition = false;
		if (animated) {
			transition.prepareTransition(contentLayout.getViewForHideTransition());
			hideAfterTransition = true;
		}
		return hideAfterTransition;
	}
	
	@Override
	protected boolean setupShowTransition(ContentLayout contentLayout,
			Transition transition, boolean animated, boolean onBack) {
		boolean showAfterTransition = false;
		if (animated) {
			transition.prepareTransition(contentLayout.getViewForShowTransition());
		}
		return showAfterTransition;
	}

}
