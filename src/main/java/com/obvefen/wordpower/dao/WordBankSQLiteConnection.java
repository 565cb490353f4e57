/*
 * Names the word bank database file for BaseSQLiteConnection: the application data directory plus
 * a file name taken from configuration. The directory follows the SD-card setting in force when a
 * thread first opens the connection.
 */
package com.obvefen.wordpower.dao;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.obvefen.wordpower.Const;
import com.obvefen.wordpower.context.ApplicationContext;

@Singleton
public class WordBankSQLiteConnection extends BaseSQLiteConnection {

	private ApplicationContext applicationContext;

	@Inject
	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	@Override
	protected String getDatabaseName() {
		return applicationContext.getApplicationDataPath() + applicationContext.getConfiguration().getValue(Const.wordBankDatabaseNameKey);
	}
}
