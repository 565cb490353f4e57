package com.norvazo.utils;

/** Wrapper for {@link java.lang.Thread} class to be reused multiple times. In
 * many cases we would like to be able to reuse threads. But according to
 * the specification, the Thread objects cannot be started more than once.
 * <p>
 * May be used as a "normal" Thread. But if the joining of the
 * previous run is not required, it is more effective to use a new Thread
 * object instead of this class.
 */
public class ReusableThreadWrapper {
	
	/** current thread to be used. */
	private Thread thread = null;
	
	/** runnable defined when the wrapper was created. */
	private Runnable runnable;
	
	/** Constructs this wrapper and sets the runnable to be used. */
	public ReusableThreadWrapper(Runnable runnable) {
		this.runnable = runnable;
	}
	
	/** Constructs this wrapper and sets the runnable to be <tt>null</tt>.
	 * This constructor should be followed by a call to 
	 * {@link #start(Runnable)}, so that the thread gets its runnable.
	 */
	public ReusableThreadWrapper() {
		// A thread started with a null runnable runs nothing and ends at once.
		this.runnable = null;
	}
	/** Starts the thread. Joins before possible previous run.
	 * 
	 * @see {@link #start(Runnable)}
	 */
	public void start() {
		synchronized(this) {
			start(runnable);		
		}
	}
	
	/** Starts the thread with given runnable. Joins before possible previous
	 * run.
	 */
	public void start(Runnable runnable) {
		synchronized(this) {
			// The lock is held for the whole method, including the join. Calls to isAlive, join
			// and interrupt from other threads wait until the previous run has ended.
			if (thread == null) {
				thread = new Thread(runnable);
				thread.start();
			} else {
					try {
						thread.join();
					} catch (InterruptedException e) {
						// The previous run may still be active: keep the interrupt and start nothing.
						Thread.currentThread().interrupt();
						return;
					}
					thread = new Thread(runnable);
					thread.start();
			}
		}
	}

	
	public boolean isAlive() {
		synchronized(this) {
			return thread == null ? false : thread.isAlive();
		}
	}
	
	
	public void join() throws InterruptedException {
		Thread current;
		synchronized(this) {
			current = thread;
		}
		// Joins outside the lock, so interrupt() from another thread still reaches the run.
		if (current != null) {
			current.join();
		}
	}

	public void interrupt() {
		synchronized(this) {
			if (thread != null) {
				thread.interrupt();
			}
		}
	}

}
