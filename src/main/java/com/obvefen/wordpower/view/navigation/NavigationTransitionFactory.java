/*
 * Maps a transition type code to a NavigationTransition. The move code gets a fresh
 * MoveNavigationTransition sharing the injected context, the zero code gets a
 * ZeroNavigationTransition, and any other code yields null.
 */
package com.obvefen.wordpower.view.navigation;

import com.norvazo.view.navigation.NavigationTransition;
import com.norvazo.view.navigation.implementations.ZeroNavigationTransition;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.obvefen.wordpower.Const;
import com.obvefen.wordpower.context.ApplicationContext;

@Singleton
public class NavigationTransitionFactory implements com.norvazo.view.navigation.NavigationTransitionFactory {
    
    private ApplicationContext context = null;
    
    @Inject
    public void setContext(ApplicationContext context) {
        this.context = context;
    }
    
    public NavigationTransition createTransition(int type) {
        NavigationTransition result = null;
        if (type == Const.moveNavigationTransition) {
            // Creates a new instance per call, so its cached animations are not shared between
            // transitions made here.
            result = new MoveNavigationTransition(context);
        } else if (type == Const.zeroNavigationTransition) {
            result = new ZeroNavigationTransition();
        }
        return result;
    }

}
