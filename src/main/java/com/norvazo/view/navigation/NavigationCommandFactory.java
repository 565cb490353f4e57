/*
 * Builds navigation commands from a layout id, a context view and a title, optionally with an
 * orientation listener and extra data of any type.
 */
package com.norvazo.view.navigation;

import android.view.View;

public interface NavigationCommandFactory {
	NavigationCommand createCommand(int layoutId, View contextView, String title);
	NavigationCommand createCommand(int layoutId, View contextView, String title, OrientationChangedListener orientationChangedListener);
	NavigationCommand createCommand(int layoutId, View contextView, String title, OrientationChangedListener orientationChangedListener, Object data);
	NavigationCommand createCommand(int layoutId, View contextView, String title, Object data);
}
