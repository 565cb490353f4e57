/*
 * Runs the app's screen stack with a shared header bar above the content, extending a generic
 * navigation manager and filling in its view hooks. The root layout is inflated lazily and holds
 * two animated widgets, one for the outgoing screen and one for the incoming, each with a content
 * area and a header placeholder. initContentLayout looks up all six at once, and the null-checking
 * getters trigger it. A single header with exit and back buttons sits on the incoming side, while
 * a second, button-less copy carrying the outgoing title is placed on the outgoing side only while
 * a hide animation runs. Backing out of the last screen finishes the activity.
 */
package com.obvefen.wordpower.view.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norvazo.view.navigation.NavigationCommand;
import com.norvazo.view.navigation.Transition;
import com.norvazo.view.navigation.TransitionListener;
import com.norvazo.view.navigation.implementations.AbstractNavigationManager;
import com.google.inject.Inject;
import com.obvefen.wordpower.R;
import com.obvefen.wordpower.context.ApplicationContext;

public class NavigationManager extends AbstractNavigationManager {
    
    /**
     * Injected; supplies the activity used for inflation, for the exit dialog and for finishing.
     */
    private ApplicationContext context = null;
    
    private View rootView = null;

    /**
     * Created once and kept for the manager's life; only its title text changes between screens.
     */
    private View navigationManagerTopPart = null;
    
    /**
     * A second inflation of the same header layout with no click listeners, so it can animate out
     * with the old title while the real header already shows the new one.
     */
    private View secondNavigationManagerTopPartForAnimation = null;
    
    private View animatedWidgetForHide = null;
    
    private View animatedWidgetForShow = null;
    
    private ViewGroup contentWidgetForHide = null;
    
    private ViewGroup contentWidgetForShow = null;
    
    private ViewGroup topPartPlaceHolderForHide = null;
    
    private ViewGroup topPartPlaceHolderForShow = null;
    
    @Inject
    public void setApplicationContext(ApplicationContext context) {
        this.context = context;
    }
    
    /**
     * Any of these getters fills all six widget fields in one go through initContentLayout.
     */
    protected ViewGroup getContentLayoutWidgetForHide() {
        if (contentWidgetForHide == null) {
            initContentLayout();
        }
        return contentWidgetForHide;
    }
    
    protected ViewGroup getContentLayoutWidgetForShow() {
        if (contentWidgetForShow == null) {
            initContentLayout();
        }
        return contentWidgetForShow;
    }

    protected View getAnimatedWidgetForHide() {
        if (animatedWidgetForHide == null) {
            initContentLayout();
        }
        return animatedWidgetForHide;
    }
    
    protected View getAnimatedWidgetForShow() {
        if (animatedWidgetForShow == null) {
            initContentLayout();
        }
        return animatedWidgetForShow;
    }
    
    private View getNavigationManagerTopPart(String title) {
        if (navigationManagerTopPart == null) {
            // The header is inflated without a parent; setRootNavigationCommand attaches it later.
            LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            navigationManagerTopPart = inflater.inflate(R.layout.navigation_manager_top_part, null);
            Button button = (Button) navigationManagerTopPart.findViewById(R.id.exitButton);
            button.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View v) {
                    // Asks before quitting: the positive button finishes the activity, while the
                    // negative button and a cancel only dismiss the dialog.
                    AlertDialog alert = new AlertDialog.Builder(context.getActivity()).create();
                    alert.setIcon(R.drawable.alert_dialog_icon);
                    alert.setTitle(context.getString(R.string.appName));
                    alert.setMessage(context.getString(R.string.quitMessage));
                    alert.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.yesButton), new DialogInterface.OnClickListener() {
                        
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            context.getActivity().finish();
                        }
                    });
                    alert.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.noButton), new DialogInterface.OnClickListener() {
                        
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();                
                }
            });
            button = (Button) navigationManagerTopPart.findViewById(R.id.backButton);
            // Routes to this class's back(), so on the root screen the header's back button also
            // closes the activity.
            button.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View v) {
                    back();
                }
            });
        }
        // Runs on every call, so each navigation step can relabel the shared header without
        // inflating it again.
        TextView tv = (TextView) navigationManagerTopPart.findViewById(R.id.navigationManagerTitle);
        tv.setText(title);
        return navigationManagerTopPart;
    }
  
    private View getSecondNavigationManagerTopPartForAnimation(String title) {
        if (secondNavigationManagerTopPartForAnimation == null) {
            LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            secondNavigationManagerTopPartForAnimation = inflater.inflate(R.layout.navigation_manager_top_part, null);
        }
        TextView tv = (TextView) secondNavigationManagerTopPartForAnimation.findViewById(R.id.navigationManagerTitle);
        tv.setText(title);
        return secondNavigationManagerTopPartForAnimation;
    }
    
    private View getRootView() {
        if (rootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            rootView = inflater.inflate(R.layout.navigation_manager, null);
        }
        return rootView;
    }
    
    private ViewGroup getTopPartPlaceHolderForHide() {
        if (topPartPlaceHolderForHide == null) {
            initContentLayout();
        }
        return topPartPlaceHolderForHide;
    }
    
    private ViewGroup getTopPartPlaceHolderForShow() {
        if (topPartPlaceHolderForShow == null) {
            initContentLayout();
        }
        return topPartPlaceHolderForShow;
    }
    
    /**
     * Dereferences rootView directly, so getRootView (through createView) must have run first;
     * otherwise this throws a NullPointerException. Both animated widgets use the same child ids,
     * content and topPart, and are told apart only by their parent.
     */
    private void initContentLayout() {
        animatedWidgetForHide = rootView.findViewById(R.id.animatedWidgetForHide);
        animatedWidgetForShow = rootView.findViewById(R.id.animatedWidgetForShow);
        contentWidgetForHide = (ViewGroup)animatedWidgetForHide.findViewById(R.id.content);
        contentWidgetForShow = (ViewGroup)animatedWidgetForShow.findViewById(R.id.content);
        topPartPlaceHolderForHide = (ViewGroup)animatedWidgetForHide.findViewById(R.id.topPart);
        topPartPlaceHolderForShow = (ViewGroup)animatedWidgetForShow.findViewById(R.id.topPart);
    }
    
    protected View createView() {
        return getRootView();
    }
    
    @Override
    public void setRootNavigationCommand(NavigationCommand navigationCommand) {
        // Attaches the shared header to the incoming side before the base class shows the root
        // screen. The header then keeps its parent, so this expects to be called once, since
        // Android rejects adding a view that already has a parent.
        View topPart = getNavigationManagerTopPart(navigationCommand.getTitle());
        getTopPartPlaceHolderForShow().addView(topPart);
        super.setRootNavigationCommand(navigationCommand);
    }
    
    @Override
    protected void setupAdditionalReturnToTransitions(final NavigationCommand hideCommand, final NavigationCommand showCommand, boolean hasShowTransition, Transition showTransition, boolean hasHideTransition, Transition hideTransition) {
        // Called only to retitle the persistent header to the screen being returned to; the
        // returned view is not needed.
        getNavigationManagerTopPart(showCommand.getTitle());
        final View secondTopPart = getSecondNavigationManagerTopPartForAnimation(hideCommand.getTitle());
        if (hasHideTransition) {
            // The parent check skips a second add when the copy is still in place from a
            // transition that has not yet finished; adding it twice would throw.
            if (secondTopPart.getParent() == null) {
                getTopPartPlaceHolderForHide().addView(secondTopPart);
            }
            hideTransition.addListener(new TransitionListener() {
                
                // Detaching after the hide animation leaves only the real header visible;
                // removeView does nothing if the copy was already removed.
                public void finished(Transition transition) {
                    getTopPartPlaceHolderForHide().removeView(secondTopPart);
                }
            });
        }
        super.setupAdditionalReturnToTransitions(hideCommand, showCommand, hasShowTransition, showTransition, hasHideTransition, hideTransition);
    }
    
    @Override
    protected void setupAdditionalBackTransitions(final NavigationCommand currentCommand, NavigationCommand previousCommand, boolean hasShowTransition, Transition showTransition, boolean hasHideTransition, Transition hideTransition) {
        // Back step: the real header shows the previous screen's title, while the copy, placed on
        // the outgoing side, carries the current title out with the hide animation.
        getNavigationManagerTopPart(previousCommand.getTitle());
        final View secondTopPart = getSecondNavigationManagerTopPartForAnimation(currentCommand.getTitle());
        if (hasHideTransition) {
            if (secondTopPart.getParent() == null) {
                getTopPartPlaceHolderForHide().addView(secondTopPart);
            }
            hideTransition.addListener(new TransitionListener() {
                
                public void finished(Transition transition) {
                    getTopPartPlaceHolderForHide().removeView(secondTopPart);
                }
            });
        }
        super.setupAdditionalBackTransitions(currentCommand, previousCommand, hasShowTransition, showTransition, hasHideTransition, hideTransition);
    }

    @Override
    public void back() {
        // With the inherited queue at size 1 or less, the base back() is skipped and the activity
        // is finished; at size 2 the base class handles the step.
        if (queue.size() > 1) {
            super.back();
        } else {
            context.getActivity().finish();
        }
    }
    
    @Override
    protected void setupAdditionalForwardTransitions(NavigationCommand currentCommand, NavigationCommand newCommand, boolean hasShowTransition, Transition showTransition, boolean hasHideTransition, Transition hideTransition) {
        // Forward step: the real header takes the new screen's title and the copy takes the
        // current one, the reverse pairing of the back case, handled the same way.
        getNavigationManagerTopPart(newCommand.getTitle());
        final View secondTopPart = getSecondNavigationManagerTopPartForAnimation(currentCommand.getTitle());
        if (hasHideTransition) {
            if (secondTopPart.getParent() == null) {
                getTopPartPlaceHolderForHide().addView(secondTopPart);
            }
            hideTransition.addListener(new TransitionListener() {
                
                public void finished(Transition transition) {
                    getTopPartPlaceHolderForHide().removeView(secondTopPart);
                }
            });
        }
        super.setupAdditionalForwardTransitions(currentCommand, newCommand, hasShowTransition, showTransition, hasHideTransition, hideTransition);
    }
}
