/*
 * Swaps a placeholder view for a real view in the same slot of its parent, reusing the
 * placeholder's layout parameters when it has any.
 */
package com.norvazo.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtilsImpl implements ViewUtils {

	@Override
	public void replacePlaceHolderView(View placeHolderView, View realView) {

		ViewGroup.LayoutParams layoutParams = placeHolderView.getLayoutParams();

		ViewGroup placeHolderViewParent = ((ViewGroup) placeHolderView
				.getParent());

		// The index is read before removal, so the real view takes the placeholder's position. A
		// placeholder with no parent fails here.
		int placeHolderViewIndex = placeHolderViewParent
				.indexOfChild(placeHolderView);

		placeHolderViewParent.removeViewInLayout(placeHolderView);

		if (layoutParams != null) {
			placeHolderViewParent.addView(realView, placeHolderViewIndex,
					layoutParams);
		} else {
			placeHolderViewParent.addView(realView, placeHolderViewIndex);
		}
	}

}
