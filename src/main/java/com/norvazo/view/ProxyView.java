/*
 * Holds one real view. The subclass's createView builds it on the first getView or initialize, and
 * it is kept until resetView drops it; isProxy reports whether it is unbuilt right now.
 */
package com.norvazo.view;

import android.view.View;

/** Base of the lazily built views. The real view comes from
 * {@link #createView()} the first time it is needed, and again after
 * {@link #resetView()}.
 */
public abstract class ProxyView implements LazyView {

	/** The real view; null while this is still a proxy. */
	private View view = null;

	/** Builds the real view. */
	protected abstract View createView();

	@Override
	public View getView() {
		initialize();
		return view;
	}

	@Override
	public boolean isProxy() {
		return view == null;
	}

	/** Builds the real view unless it already exists. */
	public void initialize() {
		if (view == null) {
			view = createView();
		}
	}

	/** Drops the real view, so the next use builds a new one. */
	public void resetView() {
		view = null;
	}
}
