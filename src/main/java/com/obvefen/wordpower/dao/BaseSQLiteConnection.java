/*
 * Gives each thread its own SQLite handle to a file named by the subclass. The open methods store
 * the handle in a ThreadLocal, the DAOs fetch it with getSQLiteDatabase, and close releases it.
 */
package com.obvefen.wordpower.dao;

import android.database.sqlite.SQLiteDatabase;

import com.norvazo.dao.AbstractConnection;

public abstract class BaseSQLiteConnection implements AbstractConnection {
	protected abstract String getDatabaseName();

	private ThreadLocal<SQLiteDatabase> threadLocal = new ThreadLocal<SQLiteDatabase>();

	@Override
	public void close() {
		if (getSQLiteDatabase() != null) {
			getSQLiteDatabase().close();
			threadLocal.set(null);
		}
	}

	@Override
	public void openForRead() {
		open(SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public void openForWrite() {
		open(SQLiteDatabase.OPEN_READWRITE);
	}

	private void open(int flags) {
		// If this thread already holds a handle, nothing happens, so the first mode stays until
		// close; for example, openForWrite after openForRead still returns the read-only handle.
		if (threadLocal.get() == null) {
			SQLiteDatabase database = SQLiteDatabase.openDatabase(getDatabaseName(), null, flags | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			threadLocal.set(database);
		}
	}

	/**
	 * Returns null on a thread that has not opened this connection or has closed it.
	 */
	public SQLiteDatabase getSQLiteDatabase() {
		return threadLocal.get();
	}
}
