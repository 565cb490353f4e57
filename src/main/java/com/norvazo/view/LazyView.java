package com.norvazo.view;

import android.view.View;

/** A view holder whose real view is built on first use.
 */
public interface LazyView {

	/** Returns the real view, building it first if needed. */
	View getView();

	/** True while the real view has not been built yet. */
	boolean isProxy();
}
