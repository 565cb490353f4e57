/*
 * Navigation command that also moves tab focus. Showing it focuses its own tab, and when shown
 * forward it records the tab selected before, so that hiding it in reverse puts focus back there.
 */
package com.obvefen.wordpower.view.navigation;

import android.view.View;

import com.norvazo.view.navigation.ContentLayout;
import com.norvazo.view.navigation.implementations.TransitionNavigationCommand;
import com.obvefen.wordpower.view.CustomizableTabWidget;

/**
 * Represents a tab navigation command.
 */
public class TabNavigationCommand extends TransitionNavigationCommand {
    
    private CustomizableTabWidget tabWidget = null;
    
    private int tabIndex = -1;
    
    /**
     * -1 means nothing is recorded yet. For example, if getPreviousSelectedTab returns 0 when this
     * tab-2 command is shown forward, a later reverse hide refocuses tab 0.
     */
    private int previousTabIndex;
    
    public TabNavigationCommand(CustomizableTabWidget tabWidget, String title, View view, int tabIndex) {
        super(view, title);
        this.tabWidget = tabWidget;
        this.tabIndex = tabIndex;
        this.previousTabIndex = -1;
    }
    
    @Override
    public void additionalUIChangesForHide(ContentLayout contentManager, boolean reverse) {
        if (previousTabIndex != -1 && reverse) {
            tabWidget.focusCurrentTab(previousTabIndex, true);
        }
        super.additionalUIChangesForHide(contentManager, reverse);
    }
    
    @Override
    public void additionalUIChangesForShow(ContentLayout contentManager, boolean reverse) {
        // Reverse shows keep the recorded index, so returning to this screen does not overwrite
        // where its own back step should lead.
        if (!reverse) {
            previousTabIndex = tabWidget.getPreviousSelectedTab();
        }
        tabWidget.focusCurrentTab(tabIndex, true);
        super.additionalUIChangesForShow(contentManager, reverse);
    }
}
