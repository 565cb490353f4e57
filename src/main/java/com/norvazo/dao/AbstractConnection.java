package com.norvazo.dao;

/** A database connection that is opened for one unit of work and closed
 * right after it.
 */
public interface AbstractConnection {

	/** Opens the connection for reading. */
	void openForRead();

	/** Opens the connection for reading and writing. */
	void openForWrite();

	/** Closes the connection opened by one of the open methods. */
	void close();
}
