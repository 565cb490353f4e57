/*
 * Holds the injected configuration, both named connections and the model in one Guice singleton,
 * and derives resources and storage paths from an activity that is set afterwards. The activity
 * must be set before any resource or path method runs, because those methods read it directly. The
 * application data path is chosen lazily from the SD-card flag and cached until the flag changes.
 */
package com.obvefen.wordpower.context;

import android.app.Activity;
import android.content.res.Resources;

import com.norvazo.dao.AbstractConnection;
import com.norvazo.utils.Configuration;
import com.norvazo.utils.MemoryUtils;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.obvefen.wordpower.Const;
import com.obvefen.wordpower.data.Model;

import java.io.File;

@Singleton
public class MainApplicationContext implements ApplicationContext {

	private Configuration configuration;
	private AbstractConnection wordBankConnection;
	private AbstractConnection wordsConnection;
	private Model model;

	/**
	 * Set through setActivity, not injected; while it is null, getResources, getString and the
	 * path methods throw NullPointerException.
	 */
	Activity activity;

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Resources getResources() {
		return activity.getResources();
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	@Inject
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public AbstractConnection getWordBankConnection() {
		return wordBankConnection;
	}

	public AbstractConnection getWordsConnection() {
		return wordsConnection;
	}

	@Inject
	public void setWordBankConnection(@Named("wordBank") AbstractConnection wordBankConnection) {
		this.wordBankConnection = wordBankConnection;
	}

	@Inject
	public void setWordsConnection(@Named("words") AbstractConnection wordsConnection) {
		this.wordsConnection = wordsConnection;
	}

	public Model getModel() {
		return model;
	}

	@Inject
	public void setModel(Model model) {
		this.model = model;
	}

	public String getString(int id) {
		return getResources().getString(id);
	}

	public String getInternalDataPath() {
		return activity.getFilesDir().getAbsolutePath() + File.separator;
	}

	public String getExternalDataPath() {
		// Joins the SD card root, Const.sdCardDataDir, a separator, the package name and a final
		// separator, so a database file name can be appended directly.
		return MemoryUtils.getSDCardPath() + Const.sdCardDataDir + File.separator + activity.getPackageName() + File.separator;
	}

	/**
	 * Cache for getApplicationDataPath; null means it is not computed yet.
	 */
	private String applicationDataDir = null;

	public String getApplicationDataPath() {
		if (applicationDataDir == null) {
			if (useSDCard) {
				applicationDataDir = getExternalDataPath();
			} else {
				applicationDataDir = getInternalDataPath();
			}
		}
		return applicationDataDir;
	}

	private boolean useSDCard = false;

	public boolean useSDCard() {
		return useSDCard;
	}

	public void setUseSDCard(boolean useSDCard) {
		this.useSDCard = useSDCard;
		// Clearing the cache makes the next getApplicationDataPath pick the directory for the new
		// flag. Handles already opened by the connections stay on their old files.
		this.applicationDataDir = null;
	}
}
