/*
 * Supplies the sliding animations shown when screens change, as a hide and a show Transition for
 * each direction; the boolean flag picks the back variant when true and the forward one when
 * false. Each of the four animations is loaded from its animation resource on first request, using
 * the activity taken from the application context. Each Transition wraps its matching animation,
 * and both are cached in fields, so later calls with the same flag return the same objects. Both
 * has-methods return true for either flag.
 */
package com.obvefen.wordpower.view.navigation;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.norvazo.view.navigation.NavigationTransition;
import com.norvazo.view.navigation.Transition;
import com.norvazo.view.navigation.implementations.AnimationTransitionImpl;
import com.obvefen.wordpower.R;
import com.obvefen.wordpower.context.ApplicationContext;

public class MoveNavigationTransition implements NavigationTransition {
    
    private Animation backHideAnimation = null;
    
    private Animation backShowAnimation = null;
    
    private Animation forwardHideAnimation = null;
    
    private Animation forwardShowAnimation = null;
    
    private Transition backHideTransition = null;
    
    private Transition backShowTransition = null;
    
    private Transition forwardHideTransition = null;
    
    private Transition forwardShowTransition = null;
    
    private ApplicationContext context = null;
    
    public MoveNavigationTransition(ApplicationContext context) {
        this.context = context;
    }
    
    /**
     * Loads on first use and then reuses the result; context.getActivity() must return a live
     * activity by then, because the resource is loaded against it.
     */
    private Animation getHideAnimation(boolean onBack) {
        if (onBack) {
            if (backHideAnimation == null) {
                backHideAnimation = AnimationUtils.loadAnimation(context.getActivity(), R.anim.back_hide);
            }
            return backHideAnimation;
        } else {
            if (forwardHideAnimation == null) {
                forwardHideAnimation = AnimationUtils.loadAnimation(context.getActivity(), R.anim.forward_hide);
            }
            return forwardHideAnimation;
        }
    }
    
    /**
     * Calling getHideTransition(true) twice yields the same backHideTransition instance, so
     * anything registered on it stays attached across navigations.
     */
    public Transition getHideTransition(boolean onBack) {
        if (onBack) {
            if (backHideTransition == null) {
                backHideTransition = new AnimationTransitionImpl(getHideAnimation(onBack));
            }
            return backHideTransition;
        } else {
            if (forwardHideTransition == null) {
                forwardHideTransition = new AnimationTransitionImpl(getHideAnimation(onBack));
            }
            return forwardHideTransition;
        }
    }
    
    private Animation getShowAnimation(boolean onBack) {
        if (onBack) {
            if (backShowAnimation == null) {
                backShowAnimation = AnimationUtils.loadAnimation(context.getActivity(), R.anim.back_show);
            }
            return backShowAnimation;
        } else {
            if (forwardShowAnimation == null) {
                forwardShowAnimation = AnimationUtils.loadAnimation(context.getActivity(), R.anim.forward_show);
            }
            return forwardShowAnimation;
        }
    }
    
    /**
     * Mirrors getHideTransition, wrapping the show animation for the chosen direction in a cached
     * AnimationTransitionImpl.
     */
    public Transition getShowTransition(boolean onBack) {
        if (onBack) {
            if (backShowTransition == null) {
                backShowTransition = new AnimationTransitionImpl(getShowAnimation(onBack));
            }
            return backShowTransition;
        } else {
            if (forwardShowTransition == null) {
                forwardShowTransition = new AnimationTransitionImpl(getShowAnimation(onBack));
            }
            return forwardShowTransition;
        }
    }
    
    /**
     * Returns true whatever the direction, so callers can always ask for both transitions.
     */
    public boolean hasHideTransition(boolean onBack) {
        return true;
    }
    
    public boolean hasShowTransition(boolean onBack) {
        return true;
    }
}
