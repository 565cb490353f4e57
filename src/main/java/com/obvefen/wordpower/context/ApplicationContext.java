/*
 * Declares the services the data layer reads: the two named database connections, the model,
 * resources, configuration, and the storage paths, where the application data path follows the
 * SD-card setting.
 */
package com.obvefen.wordpower.context;

import android.content.res.Resources;

import com.norvazo.context.BaseApplicationContext;
import com.norvazo.dao.AbstractConnection;
import com.norvazo.utils.Configuration;
import com.obvefen.wordpower.data.Model;

public interface ApplicationContext extends BaseApplicationContext {
	AbstractConnection getWordsConnection();

	AbstractConnection getWordBankConnection();

	Model getModel();

	String getString(int id);

	Resources getResources();

	Configuration getConfiguration();

	String getInternalDataPath();

	String getExternalDataPath();

	String getApplicationDataPath();

	void setUseSDCard(boolean useSDCard);

	boolean useSDCard();
}
