package com.norvazo.context;

import android.app.Activity;

/** Application context for inversion of control purposes.
 * <br/>
 * Injects the related Activity to the parts which require context
 * information. The Activity returned by {@link #getActivity()} method should
 * be used to obtain all required Android resources. 
 */
public interface BaseApplicationContext {

	/** Returns the current activity.
	 */	 
	public Activity getActivity();
}
