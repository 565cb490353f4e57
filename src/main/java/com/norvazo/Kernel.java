package com.norvazo;

/** Interface of the kernel.
 * 
 */
public interface Kernel {
		
	/** Starts execution of the kernel.
	 */
	void start();
	
	/** Passes a back button press event to the kernel.
	 */
	void back();
	
	/** Needs to be called whenever there is a change in the device orientation.
	 */
	void orientationChanged();	
}
