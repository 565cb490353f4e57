/*
 * Shows and hides one view in a ContentLayout as a navigation step, telling an optional
 * ActivationListener first. Each direction asks an overridable setup hook whether to wait for the
 * Transition. If so, hideView or showView runs in the transition's finished callback, otherwise at
 * once. orientationChanged lets an OrientationChangedListener swap the view.
 */
package com.norvazo.view.navigation.implementations;

import android.view.View;

import com.norvazo.view.navigation.ActivationListener;
import com.norvazo.view.navigation.ContentLayout;
import com.norvazo.view.navigation.NavigationCommand;
import com.norvazo.view.navigation.OrientationChangedListener;
import com.norvazo.view.navigation.Transition;
import com.norvazo.view.navigation.TransitionListener;

public class SimpleNavigationCommand implements NavigationCommand {

	/**
	 * This is the view handed to the layout. orientationChanged may replace it, and later hide,
	 * show and getView calls use the replacement.
	 */
	protected View view;
	protected String title;
	protected ActivationListener activationListener;
	
	public OrientationChangedListener orientationChangedListener = null;

	public SimpleNavigationCommand(View view, String title) {
		this.view = view;
		this.title = title;
	}

	public OrientationChangedListener getOrientationChangedListener() {
		return orientationChangedListener;
	}

	@Override
	public void setOrientationChangedListener(OrientationChangedListener listener) {
		orientationChangedListener = listener;
	}
	
	@Override
	public void hide(final ContentLayout contentLayout, Transition transition, boolean animated, final boolean onBack) {
		
		if (activationListener != null)
			activationListener.deactivated(this);
		
		// The hide hook runs before any transition setup, whereas the show hook runs only once the
		// view has been shown.
		additionalUIChangesForHide(contentLayout, onBack);
		boolean hideAfterTransition = setupHideTransition(contentLayout, transition, animated, onBack);
		
		contentLayout.prepareViewForHide(view);
		if (hideAfterTransition) {
			// The callback reads the view field when the transition finishes, so it hides whatever
			// view the command holds at that moment.
			transition.addListener(new TransitionListener() {
				
				@Override
				public void finished(Transition transition) {
					contentLayout.hideView(view);
				}
			});
		}
		else {
			contentLayout.hideView(view);
		}
	}

	/**
	 * Returns whether hideView must wait for the transition. The base version always returns
	 * false, so hide completes at once.
	 */
	protected boolean setupHideTransition(ContentLayout contentLayout,
			Transition transition, boolean animated, boolean onBack) {
		return false;
	}
	
	@Override
	public void show(final ContentLayout contentLayout, Transition transition, boolean animated, final boolean onBack) {

		if (activationListener != null)
			activationListener.activated(this);
		
		boolean showAfterTransition = setupShowTransition(contentLayout, transition, animated, onBack);
		
		contentLayout.prepareViewForShow(view);
		if (showAfterTransition) {
			transition.addListener(new TransitionListener() {
				
				@Override
				public void finished(Transition transition) {
					contentLayout.showView(view);
					// The hook runs after showView in both branches, so overriding hooks can rely
					// on the view already being shown.
					additionalUIChangesForShow(contentLayout, onBack);
				}
			});
		}
		else {
			contentLayout.showView(view);
			additionalUIChangesForShow(contentLayout, onBack);			
		}

	}

	protected boolean setupShowTransition(ContentLayout contentLayout, Transition transition, boolean animated, boolean onBack) {
		return false;
	}

	public void additionalUIChangesForHide(ContentLayout contentLayout, boolean onBack) {
	}

	public void additionalUIChangesForShow(ContentLayout contentLayout, boolean onBack) {
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setActivationListener(ActivationListener listener) {
		activationListener = listener; 
	}

	@Override
	public void orientationChanged() {
		if (orientationChangedListener != null)
			view = orientationChangedListener.orientationChanged();
	}

	@Override
	public View getView() {
		return view;
	}

}
