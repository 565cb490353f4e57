/*
 * Builds navigation commands from an integer type code. The standard code yields a plain
 * TransitionNavigationCommand, and the tab code yields a TabNavigationCommand bound to the
 * injected holder's tab widget. The shorter overloads forward to the five-argument method, passing
 * null for the omitted listener or parameter.
 */
package com.obvefen.wordpower.view.navigation;

import android.view.View;

import com.norvazo.view.navigation.NavigationCommand;
import com.norvazo.view.navigation.OrientationChangedListener;
import com.norvazo.view.navigation.implementations.TransitionNavigationCommand;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.obvefen.wordpower.Const;
import com.obvefen.wordpower.view.TabWidgetHolder;

/**
 * Factory for creating {@link NavigationCommand}.
 */
@Singleton
public class NavigationCommandFactory implements com.norvazo.view.navigation.NavigationCommandFactory {
    
    /**
     * Set by injection; it must be in place before a tab command is created, since that path reads
     * its tab widget.
     */
    private TabWidgetHolder tabWidgetHolder;
    
    @Inject
    public void setTabWidgetHolder(TabWidgetHolder tabWidgetHolder) {
        this.tabWidgetHolder = tabWidgetHolder;
    }
    
    public NavigationCommand createCommand(int type, View view, String title, OrientationChangedListener orientationChangedListener, Object additionalParameter) {
        NavigationCommand result = null;
        if (type == Const.standardNavigationCommand) {
            result = new TransitionNavigationCommand(view, title);
            result.setOrientationChangedListener(orientationChangedListener);
        } else if (type == Const.tabNavigationCommand) {
            // additionalParameter must be a non-null Integer tab index here; the cast and unboxing
            // fail on anything else, including the null that the three-argument overload passes.
            result = new TabNavigationCommand(tabWidgetHolder.getTabWidget(), title, view, (Integer)additionalParameter);
            result.setOrientationChangedListener(orientationChangedListener);
        }
        // Stays null for any type code other than the two handled above.
        return result;
    }

    public NavigationCommand createCommand(int type, View view, String title) {
        return createCommand(type, view, title, null, null);
    }

    public NavigationCommand createCommand(int type, View view, String title, OrientationChangedListener orientationChangedListener) {
        return createCommand(type, view, title, orientationChangedListener, null);
    }

    public NavigationCommand createCommand(int type, View view, String title, Object additionalParameter) {
        return createCommand(type, view, title, null, additionalParameter);
    }

}
