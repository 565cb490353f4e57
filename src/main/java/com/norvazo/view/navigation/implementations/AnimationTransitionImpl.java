/*
 * Transition backed by an Android Animation. prepareTransition attaches the animation to a view,
 * and startTransition starts it and clears the prepared count. When the animation ends, every
 * registered listener is told.
 */
package com.norvazo.view.navigation.implementations;

import android.view.View;
import android.view.animation.Animation;

import com.norvazo.view.navigation.TransitionListener;

public class AnimationTransitionImpl extends AbstractTransitionImpl {
	private Animation animation;

	public AnimationTransitionImpl(Animation animation) {
		super();
		this.animation = animation;
		// Setting this listener replaces any listener set earlier on the same Animation.
		this.animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				for (TransitionListener listener:listeners) {
					listener.finished(AnimationTransitionImpl.this);
				}
			}
		});
	}

	@Override
	public void startTransition() {
		animation.start();
		// After the reset, a later switchCommands waits on this transition only if it is prepared
		// again.
		resetPreparedCount();
	}

	@Override
	public void prepareTransition(View view) {
		super.prepareTransition(view);
		view.setAnimation(animation);
	}
}
