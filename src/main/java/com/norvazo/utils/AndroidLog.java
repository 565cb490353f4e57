package com.norvazo.utils;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import org.apache.commons.logging.Log;

/** An Apache Commons Logging implementation for Android.
 * <p>
 * This implementation supports setting the log tag to be used. The log tag
 * is set via {@link #setTag(String tag)}.
 */
@Singleton
public class AndroidLog implements Log {

	/**
	 * Stays null until setTag is called. Every android.util.Log call below passes it as is.
	 */
	private String tag;
	
	/** Sets the log tag to be used in Android logging. This method must be
	 * called before any logging operation is performed.
	 * 
	 * @param tag	the log tag
	 */
	@Inject
	public void setTag(@Named("android.log.tag") String tag) {
		this.tag = tag;
	}
	
	/** Returns given object as a string. For null values, returns "<null>".
	 * 
	 * @param o	an object to stringify
	 * @return	string representation of the object. For null values, returns 
	 * 			"<null>".
	 */
	private String toString(Object o) {
		// Gives the same text as CommonConst.nullValueAsString, so a null message still produces a
		// log line.
		return (o == null) ? CommonConst.nullValueAsString : o.toString()	;
	}
			
	@Override
	public void debug(Object o) {
		android.util.Log.d(tag, toString(o));
	}

	@Override
	public void debug(Object o, Throwable t) {
		android.util.Log.d(tag, toString(o), t);
	}

	@Override
	public void error(Object o) {
		android.util.Log.e(tag, toString(o));
	}

	@Override
	public void error(Object o, Throwable t) {
		android.util.Log.e(tag, toString(o), t);		
	}

	/**
	 * Fatal messages are dropped without output. The level check below returns false to match.
	 */
	@Override
	public void fatal(Object o) {
		// Android has no apparent FATAL level in logging.
	}

	@Override
	public void fatal(Object o, Throwable t) {
		// Android has no apparent FATAL level in logging.
	}

	@Override
	public void info(Object o) {
		android.util.Log.i(tag, toString(o));
	}

	@Override
	public void info(Object o, Throwable t) {
		android.util.Log.i(tag, toString(o), t);
	}

	@Override
	public boolean isDebugEnabled() {
		// Each level check asks Android for this tag. With the default settings, messages below
		// INFO are usually not loggable.
		return android.util.Log.isLoggable(tag, android.util.Log.DEBUG);
	}

	@Override
	public boolean isErrorEnabled() {
		return android.util.Log.isLoggable(tag, android.util.Log.ERROR);
	}

	@Override
	public boolean isFatalEnabled() {
		// Android has no apparent FATAL level in logging.
		return false;
	}

	@Override
	public boolean isInfoEnabled() {
		return android.util.Log.isLoggable(tag, android.util.Log.INFO);
	}

	@Override
	public boolean isTraceEnabled() {
		// Commons Logging TRACE maps to Android VERBOSE, both here and in trace().
		return android.util.Log.isLoggable(tag, android.util.Log.VERBOSE);
	}

	@Override
	public boolean isWarnEnabled() {
		return android.util.Log.isLoggable(tag, android.util.Log.WARN);
	}

	@Override
	public void trace(Object o) {
		android.util.Log.v(tag, toString(o));		
	}

	@Override
	public void trace(Object o, Throwable t) {
		android.util.Log.v(tag, toString(o), t);		
	}

	@Override
	public void warn(Object o) {
		android.util.Log.w(tag, toString(o));		
	}

	@Override
	public void warn(Object o, Throwable t) {
		android.util.Log.w(tag, toString(o), t);		
	}
}
