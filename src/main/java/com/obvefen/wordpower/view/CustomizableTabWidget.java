/*
 * Lays its children out in a horizontal row and treats each one as a tab. addView gives each tab
 * click and focus handlers bound to its index, selectTab moves the selected state and remembers
 * the former tab, and dispatchDraw then lets the subclass paint the strips. The selection listener
 * hears about user choices from selectTabByUser and about changes made in code from
 * focusCurrentTab.
 */
package com.obvefen.wordpower.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obvefen.wordpower.R;

/**
 * A row of tabs with strips under them. A click on a tab selects it and tells
 * the listener with clicked true; selecting a tab from code tells it with
 * clicked false.
 */
public abstract class CustomizableTabWidget extends LinearLayout {

	/**
	 * Told whenever the selected tab changes.
	 */
	public interface OnTabSelectionChanged {
		void onTabSelectionChanged(int tabIndex, boolean clicked);
	}

	protected int selectedTab = 0;

	/**
	 * -1 until the selection first changes.
	 */
	private int previousSelectedTab = -1;

	protected Drawable bottomLeftStrip;

	protected Drawable bottomRightStrip;

	/**
	 * Set when the selection or the size changed, so the strips get new
	 * bounds on the next draw.
	 */
	protected boolean stripMoved;

	/**
	 * When true, a tab is selected only by a click; otherwise focusing a tab
	 * selects it too.
	 */
	private boolean clickRequired = false;

	private OnTabSelectionChanged selectionListener;

	public CustomizableTabWidget(Context context) {
		super(context);
		initTabWidget();
	}

	public CustomizableTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTabWidget();
	}

	public CustomizableTabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTabWidget();
	}

	private void initTabWidget() {
		setOrientation(LinearLayout.HORIZONTAL);
		bottomLeftStrip = getResources().getDrawable(R.drawable.tab_bottom_left);
		bottomRightStrip = getResources().getDrawable(R.drawable.tab_bottom_right);
		// True at the start, so the first draw places the strips.
		stripMoved = true;
	}

	public void setTabSelectionListener(OnTabSelectionChanged listener) {
		selectionListener = listener;
	}

	public void setClickRequired(boolean clickRequired) {
		this.clickRequired = clickRequired;
	}

	public int getPreviousSelectedTab() {
		return previousSelectedTab;
	}

	@Override
	public void addView(View child) {
		// Taken before the child is added, so the nth tab added gets index n and keeps it.
		final int index = getChildCount();
		child.setFocusable(true);
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTabByUser(index);
			}
		});
		child.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the tab that is already selected does nothing, and with clickRequired
				// set, focus never selects.
				if (hasFocus && !clickRequired && index != selectedTab) {
					selectTabByUser(index);
				}
			}
		});
		super.addView(child);
		// Only the tab at selectedTab starts selected, which is tab 0 unless the selection changed
		// earlier.
		child.setSelected(index == selectedTab);
	}

	/**
	 * Selects the tab at index. With notify, a change of tab is passed to the
	 * listener as a selection without a click.
	 */
	public void focusCurrentTab(int index, boolean notify) {
		// Notifies only when selectTab actually changed the tab; repeating the current index or
		// passing one out of range is silent.
		if (selectTab(index) && notify && selectionListener != null) {
			selectionListener.onTabSelectionChanged(index, false);
		}
	}

	/**
	 * A tab chosen by the user: selected and passed to the listener as a click.
	 */
	private void selectTabByUser(int index) {
		// The listener is told even when the index is already selected, so clicking the current
		// tab still reports a click.
		selectTab(index);
		if (selectionListener != null) {
			selectionListener.onTabSelectionChanged(index, true);
		}
	}

	private boolean selectTab(int index) {
		// Rejects the current tab and any index outside the children, leaving all state untouched.
		if (index == selectedTab || index < 0 || index >= getChildCount()) {
			return false;
		}
		getChildAt(selectedTab).setSelected(false);
		previousSelectedTab = selectedTab;
		selectedTab = index;
		getChildAt(selectedTab).setSelected(true);
		stripMoved = true;
		invalidate();
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		stripMoved = true;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Skips the strips while the selected index has no child yet, for example before any tab
		// is added.
		if (getChildCount() > selectedTab) {
			drawStripLines(canvas);
		}
	}

	/**
	 * Draws the strips left and right of the selected tab.
	 */
	public abstract void drawStripLines(Canvas canvas);
}
