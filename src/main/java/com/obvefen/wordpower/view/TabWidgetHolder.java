/*
 * Guice singleton that shares one TabWidget; getTabWidget returns null until it is set.
 */
package com.obvefen.wordpower.view;

import com.google.inject.Singleton;

/**
 * Singleton holding the main tab widget.
 */
@Singleton
public class TabWidgetHolder {
	
	private TabWidget tabWidget;

	public TabWidget getTabWidget() {
		return tabWidget;
	}

	public void setTabWidget(TabWidget tabWidget) {
		this.tabWidget = tabWidget;
	}
	
}
