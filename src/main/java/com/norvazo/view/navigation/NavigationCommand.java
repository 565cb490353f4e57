/*
 * One navigation screen: it shows or hides its view in a ContentLayout, optionally animated by a
 * Transition, and is told of orientation changes.
 */
package com.norvazo.view.navigation;

import android.view.View;

public interface NavigationCommand {
	/**
	 * The manager may pass a null Transition or animated false, and it passes onBack true both
	 * when going back and when re-showing after rotation.
	 */
	void show(ContentLayout contentLayout, Transition animationControl, boolean animated, boolean onBack);
	void hide(ContentLayout contentLayout, Transition animationControl, boolean animated, boolean onBack);
	void additionalUIChangesForShow(ContentLayout contentLayout, boolean onBack);
	void additionalUIChangesForHide(ContentLayout contentLayout, boolean onBack);
	void orientationChanged();
	String getTitle();
	View getView();
	OrientationChangedListener getOrientationChangedListener();
	void setOrientationChangedListener(OrientationChangedListener orientationChangedListener);
	void setActivationListener(ActivationListener activationListener);
}
