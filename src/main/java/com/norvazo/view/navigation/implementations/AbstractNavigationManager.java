/*
 * Keeps a back stack of navigation commands with a parallel list of transitions and switches the
 * visible command, with optional animation. forward, back and returnToOrForward each take a
 * one-permit semaphore, and when it is busy they retry on the main looper after 50 ms.
 * switchCommands hides the old command, shows the new one and starts the transitions. Only when
 * every prepared transition has finished does its listener update queue and transitions and
 * release the permit. Subclasses supply the container widgets and may hook in extra transitions.
 */
package com.norvazo.view.navigation.implementations;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.norvazo.view.ProxyView;
import com.norvazo.view.navigation.ContentLayout;
import com.norvazo.view.navigation.NavigationCommand;
import com.norvazo.view.navigation.NavigationManager;
import com.norvazo.view.navigation.NavigationTransition;
import com.norvazo.view.navigation.Transition;
import com.norvazo.view.navigation.TransitionListener;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.apache.commons.logging.Log;

public abstract class AbstractNavigationManager extends ProxyView implements NavigationManager {
	protected Log log;
	private Handler handler = null;
	/**
	 * The root is at index 0 and the visible command is last.
	 */
	public ArrayList<NavigationCommand> queue = new ArrayList<NavigationCommand>();
	/**
	 * Holds one entry per queue entry above the root, so transitions.get(i) is the transition used
	 * to reach queue.get(i+1). setRootNavigationCommand adds none.
	 */
	protected ArrayList<NavigationTransition> transitions = new ArrayList<NavigationTransition>();
	protected ContentLayout contentLayout = null;
	/**
	 * A single permit lets one navigation operation run at a time. It is released in a switch
	 * listener's finished callback, or directly when no switch is needed.
	 */
	protected Semaphore operationSemaphore = new Semaphore(1);
	
	@Inject
	public void setLog(Log log) {
		this.log = log;
	}

	protected abstract ViewGroup getContentLayoutWidgetForHide();
	protected abstract ViewGroup getContentLayoutWidgetForShow();
	
	protected abstract View getAnimatedWidgetForHide();
	protected abstract View getAnimatedWidgetForShow();
	
	/**
	 * Created lazily once and then reused. Its methods delegate to the subclass widgets, so a view
	 * can move between the show container and the hide container.
	 */
	public ContentLayout getContentLayout() {
		if (contentLayout==null) {
			contentLayout = new ContentLayout() {
	
				@Override
				public void showView(View view) {
					log.trace("contentLayout: adding view");
					// Index 0 places the view first among the children, so by default it is drawn
					// beneath the existing ones.
					getContentLayoutWidgetForShow().addView(view, 0);
					log.trace("contentLayout: view is added");
				}
	
				@Override
				public void hideView(View view) {
					log.trace("contentLayout: removing view");
					getContentLayoutWidgetForHide().removeView(view);
					log.trace("contentLayout: view is removed");
				}
				

				@Override
				public View getViewForHideTransition() {
					return getAnimatedWidgetForHide();
				}
	
				@Override
				public View getViewForShowTransition() {
					return getAnimatedWidgetForShow();
				}

				@Override
				public void prepareViewForHide(View view) {
					// Moves the view only if it sits in the show container. If both widgets are
					// the same ViewGroup, this re-adds the view at the end of its children.
					if (view.getParent()==getContentLayoutWidgetForShow()) {
						getContentLayoutWidgetForShow().removeView(view);
						getContentLayoutWidgetForHide().addView(view);
					}
				}

				@Override
				public void prepareViewForShow(View view) {
					// Mirror of prepareViewForHide: moves the view from the hide container to the
					// show container, with the same same-ViewGroup case.
					if (view.getParent()==getContentLayoutWidgetForHide()) {
						getContentLayoutWidgetForHide().removeView(view);
						getContentLayoutWidgetForShow().addView(view);
					}
				}
				
			};
		}
		return contentLayout;
	}
	
	@Override
	public void setRootNavigationCommand(NavigationCommand rootCommand) {
		// Must come before any other operation, because getCurrentCommand and back read the queue
		// top. The root is shown with no transition and onBack false.
		queue.add(rootCommand);
		rootCommand.show(getContentLayout(), null, false, false);
	}

	public NavigationCommand getCurrentCommand() {
		// Throws IndexOutOfBoundsException while the queue is empty.
		return queue.get(queue.size()-1);
	}

	/**
	 * Synchronized so that only one Handler is created when retries race. Because it is bound to
	 * the main Looper, retried operations run on the main thread.
	 */
	private synchronized void postDelayed(Runnable r, long delay) {
		if (handler==null) {
			handler = new Handler(Looper.getMainLooper());
		}
		handler.postDelayed(r, delay);
	}
	
	@Override
	public void returnToOrForward(final NavigationCommand command, final Comparator<NavigationCommand> comparator) {
		returnToOrForward(command, comparator, ZeroNavigationTransition.INSTANCE, ZeroNavigationTransition.INSTANCE);
	}
	
	@Override
	public void returnToOrForward(final NavigationCommand command, final Comparator<NavigationCommand> comparator, final NavigationTransition returnNavigationTransition, final NavigationTransition forwardNavigationTransition) {
		// When the permit is taken, the whole call is retried after 50 ms instead of blocking.
		if (operationSemaphore.tryAcquire()) {
			boolean found = false;
			boolean returned = false;
			// Searches from the top down, so the match nearest the top wins.
			for (int index = queue.size() - 1 ; index>=0; --index) {
				NavigationCommand current = queue.get(index);
				if (comparator.compare(command, current)==0) {
					found = true;
					// A match at the top means the command is already visible: returned stays
					// false and the permit is released below without any switch.
					if (index<queue.size()-1) {
						returned = true;
						final int foundIndex = index;
						// Example: with queue [A,B,C,D] and a match at B, the sublist is [B,C,D].
						// B is shown with the return transition and onBack true, D is hidden, and
						// C gets the additional UI changes.
						switchCommands(queue.subList(index, queue.size()), returnNavigationTransition, true, new SwitchCommandsListener() {
							@Override
							public void setupAdditionalTransitions(NavigationCommand toHideCommand, NavigationCommand toShowCommand, boolean hasShowTransition, Transition showTransition, boolean hasHideTransition, Transition hideTransition) {
								setupAdditionalReturnToTransitions(toHideCommand, toShowCommand, hasShowTransition, showTransition, hasHideTransition, hideTransition);
							}
							
							@Override
							public void finished() {
								// Pops the queue and transitions together until the match is on
								// top. With foundIndex 1 and size 4, D and then C are removed,
								// leaving size 2.
								do {
									queue.remove(queue.size()-1);
									transitions.remove(transitions.size()-1);
								} while (queue.size()-1>foundIndex);
								operationSemaphore.release();
							}
						});
					}
					break;
				}
			}
			if (!found) {
				// internalForward runs while this call still holds the permit, and its finished
				// callback releases it.
				internalForward(command, forwardNavigationTransition);
			} else if (!returned) {
				operationSemaphore.release();
			}
		} else {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					returnToOrForward(command, comparator, returnNavigationTransition, forwardNavigationTransition);
				}
			}, 50);
		}
	}

	@Override
	public boolean contains(NavigationCommand command, Comparator<NavigationCommand> comparator) {
		// Same top-down comparator search as returnToOrForward, but it changes nothing and takes
		// no permit.
		boolean found = false;
		for (int index = queue.size() - 1 ; index>=0; --index) {
			NavigationCommand current = queue.get(index);
			if (comparator.compare(command, current)==0) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * setupAdditionalTransitions runs after both commands have been shown or hidden and before
	 * prepared counts are read. finished runs once when the switch completes and is where the
	 * stack and permit get updated.
	 */
	public interface SwitchCommandsListener {
		void finished();
		void setupAdditionalTransitions(NavigationCommand toHideCommand, NavigationCommand toShowCommand, boolean hasShowTransition, Transition showTransition, boolean hasHideTransition, Transition hideTransition);
	}

	/**
	 * Empty hook. It runs before getPreparedCount is read, so transitions prepared here add to
	 * what switchCommands waits for.
	 */
	protected void setupAdditionalReturnToTransitions(NavigationCommand toHideCommand, NavigationCommand toShowCommand, boolean hasShowTransition, Transition showTransition, boolean hasHideTransition, Transition hideTransition) {
		
	}
	
	@Override
	public void back() {
		// With only the root on the stack, back does nothing and schedules no retry.
		if (queue.size()>1) {
			if (operationSemaphore.tryAcquire()) {
				log.trace("back: semaphore acquire");
				final NavigationCommand toShowCommand = getPreviousCommand();
				NavigationCommand currentCommand = getCurrentCommand();
				final boolean onBack = true;
				// Replays the transition stored when the top command was pushed, with onBack true.
				// The pop happens only in finished.
				switchCommands(toShowCommand, currentCommand, transitions.get(transitions.size()-1), onBack, new SwitchCommandsListener() {
					@Override
					public void setupAdditionalTransitions(NavigationCommand toHideCommand, NavigationCommand toShowCommand, boolean hasShowTransition, Transition showTransition, boolean hasHideTransition, Transition hideTransition) {
						setupAdditionalBackTransitions(toHideCommand, toShowCommand, hasShowTransition, showTransition, hasHideTransition, hideTransition);
					}
					
					@Override
					public void finished() {
						queue.remove(queue.size()-1);
						transitions.remove(transitions.size()-1);
						operationSemaphore.release();
					}
				});
			} else {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						back();
					}
				}, 50);
				log.trace("back: busy... will try again in 50ms");
			}
		}
	}

	private void switchCommands(NavigationCommand toShowCommand, NavigationCommand toHideCommand, NavigationTransition navigationTransition, boolean onBack, SwitchCommandsListener switchCommandsListener) {
		List<NavigationCommand> commands = new ArrayList<NavigationCommand>();
		commands.add(toShowCommand); 
		commands.add(toHideCommand); 
		switchCommands(commands, navigationTransition, onBack, switchCommandsListener);
	}

	private void switchCommands(List<NavigationCommand> commands, NavigationTransition navigationTransition, boolean onBack, final SwitchCommandsListener switchCommandsListener) {
		// The first entry is shown and the last is hidden; for a two-entry list these are the two
		// commands passed in.
		NavigationCommand toShowCommand = commands.get(0); 
		NavigationCommand toHideCommand = commands.get(commands.size()-1); 
		final Transition showTransition = navigationTransition.getShowTransition(onBack);
		boolean hasShowTransition = navigationTransition.hasShowTransition(onBack);
		// A null Transition counts as none, whatever hasShowTransition reports.
		if (showTransition==null) {
			hasShowTransition = false;
		}
		
		final Transition hideTransition = navigationTransition.getHideTransition(onBack);
		boolean hasHideTransition = navigationTransition.hasHideTransition(onBack);
		if (hideTransition==null) {
			hasHideTransition = false;
		}

		// Animation is all or nothing: if either side lacks a transition, neither side is
		// animated.
		if ((!hasShowTransition)||(!hasHideTransition)) {
			hasShowTransition = false;
			hasHideTransition = false;
		}
		
		// Hides before showing. The hide still receives the Transition object when animated is
		// false.
		toHideCommand.hide(getContentLayout(), hideTransition, hasHideTransition, onBack);
		if (commands.size()>2) {
			// Reached only for returns over several levels. It walks from just below the hidden
			// command down to index 1, and each of these commands gets both additionalUIChanges
			// calls.
			for (int index = commands.size()-2 ; index>=1; --index) {
				NavigationCommand command = commands.get(index);

				command.additionalUIChangesForShow(getContentLayout(), onBack);
				command.additionalUIChangesForHide(getContentLayout(), onBack);
			}
		}
		toShowCommand.show(getContentLayout(), showTransition, hasShowTransition, onBack);

		switchCommandsListener.setupAdditionalTransitions(toHideCommand, toShowCommand, hasShowTransition, showTransition, hasHideTransition, hideTransition);
		
		// Counts the finish callbacks to wait for. An AbstractTransitionImpl reports 1 once
		// prepareTransition has been called on it and 0 otherwise, so two prepared sides give 2.
		int preparedTransitionsCount = 0;
		if (hasHideTransition) {
			preparedTransitionsCount += hideTransition.getPreparedCount();
		}
		
		if (hasShowTransition) {
			preparedTransitionsCount += showTransition.getPreparedCount();
		}
		
		// With nothing prepared no callback will come, so finished runs at once, inside the
		// calling operation.
		if (preparedTransitionsCount==0) {
			switchCommandsListener.finished();
		} else {
			// The shared counting listener calls finished only after preparedTransitionsCount
			// transitions have reported.
			MultiTransitionListener listener = new MultiTransitionListener(preparedTransitionsCount);
			listener.setListener(new TransitionListener() {
				@Override
				public void finished(Transition transition) {
					switchCommandsListener.finished();
				}
			});
			// Both listeners are attached before either transition starts, so an early end still
			// reaches the counter.
			if (hasHideTransition) {
			hideTransition.addListener(listener);
			}
			if (hasShowTransition) {
				showTransition.addListener(listener);
			}
			if (hasHideTransition) {
				hideTransition.startTransition();
			}
			if (hasShowTransition) {
				showTransition.startTransition();
			}
		}
	}
	
	protected void setupAdditionalBackTransitions(NavigationCommand currentCommand, NavigationCommand previousCommand, boolean hasShowTransition, Transition showTransition, boolean hasHideTransition, Transition hideTransition) {
	}
	
	protected NavigationCommand getPreviousCommand() {
		// The entry below the top; back calls it only when the queue holds at least two.
		return queue.get(queue.size()-2);
	}

	@Override
	public void forward(final NavigationCommand command, final NavigationTransition navigationTransition) {
		// Same 50 ms retry as returnToOrForward. The permit is released in internalForward's
		// finished callback.
		if (operationSemaphore.tryAcquire()) {
			log.trace("forward: semaphore acquire");
			internalForward(command, navigationTransition);
		} else {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					forward(command, navigationTransition);
				}
			}, 50);
			log.trace("forward: busy... will try again in 50ms");
		}
	}

	/**
	 * Callers must hold the permit. The command is pushed only after the switch finishes, so until
	 * then getCurrentCommand still returns the previous command.
	 */
	private void internalForward(final NavigationCommand command, final NavigationTransition navigationTransition) {
		NavigationCommand currentCommand = getCurrentCommand();
		final boolean onBack = false;
		switchCommands(command, currentCommand, navigationTransition, onBack, new SwitchCommandsListener() {
			@Override
			public void setupAdditionalTransitions(NavigationCommand toHideCommand, NavigationCommand toShowCommand, boolean hasShowTransition, Transition showTransition, boolean hasHideTransition, Transition hideTransition) {
				setupAdditionalForwardTransitions(toHideCommand, toShowCommand, hasShowTransition, showTransition, hasHideTransition, hideTransition);
			}
			
			@Override
			public void finished() {
				queue.add(command);
				// Grows together with queue, keeping transitions exactly one shorter.
				transitions.add(navigationTransition);
				operationSemaphore.release();
			}
		});
	}

	protected void setupAdditionalForwardTransitions(NavigationCommand currentCommand, NavigationCommand newCommand, boolean hasShowTransition, Transition showTransition, boolean hasHideTransition, Transition hideTransition) {
	}
	
	@Override
	public void orientationChanged() {
		// Rebuilds the screen without animation and without taking the permit. It hides the top,
		// notifies the commands below it from the bottom up, then notifies and re-shows the top
		// with onBack true.
		getCurrentCommand().hide(getContentLayout(), null, false, true);
		for (int index = 0; index<queue.size()-1;++index) {
			queue.get(index).orientationChanged();
		}
		getCurrentCommand().orientationChanged();
		getCurrentCommand().show(getContentLayout(), null, false, true);
	}
}
