package com.norvazo.utils;

import android.view.View;

/**
 * Helpers for changing views inside an already inflated layout.
 */
public interface ViewUtils {

	/** Removes the place holder view from the parent and replaces it with the
	 * real view. The layout parameters of the place holder view are inherited
	 * by the real view.
	 * 
	 * @param placeHolderView	the view to be replaced
	 * @param realView			the view to be inserted in its place
	 */
	void replacePlaceHolderView(View placeHolderView, View realView);
	
}
