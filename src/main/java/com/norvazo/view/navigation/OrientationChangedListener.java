/*
 * Invoked when the orientation changes, and returns a View.
 */
package com.norvazo.view.navigation;

import android.view.View;

public interface OrientationChangedListener {
	View orientationChanged();
}
