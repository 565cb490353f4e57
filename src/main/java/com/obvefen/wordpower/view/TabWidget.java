/*
 * Tab widget whose strips below the tabs are drawn to the left and right of the selected tab.
 */
package com.obvefen.wordpower.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.obvefen.wordpower.context.ApplicationContext;

/**
 * Custom tab widget.
 * 
 */
public class TabWidget extends CustomizableTabWidget {
	
	/**
	 * Uses the activity held by ApplicationContext as the Android context.
	 */
	public TabWidget(ApplicationContext context) {
		super(context.getActivity());
	}

	public TabWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public TabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawStripLines(Canvas canvas) {
        // Both strips copy the selected tab's drawable state, so they match its current look.
        View selected = getChildAt(selectedTab);
        bottomLeftStrip.setState(selected.getDrawableState());
        bottomRightStrip.setState(selected.getDrawableState());

        // Bounds are recomputed only when stripMoved is set, which is then cleared. Example: width
        // 320, selected tab from 100 to 200, strips 40 wide: the left strip spans 0 to 100 because
        // min(0, 60) is 0, and the right spans 200 to max(320, 240) = 320.
        if (stripMoved) {
            Rect selBounds = new Rect();
            selBounds.left = selected.getLeft();
            selBounds.right = selected.getRight();
            bottomLeftStrip.setBounds(Math.min(0, selBounds.left - bottomLeftStrip.getIntrinsicWidth()),
                    0, selBounds.left, bottomLeftStrip.getIntrinsicHeight());
            bottomRightStrip.setBounds(selBounds.right, 0,
                    Math.max(getWidth(), selBounds.right + bottomRightStrip.getIntrinsicWidth()), bottomRightStrip.getIntrinsicHeight());
            stripMoved = false;
        }

        bottomLeftStrip.draw(canvas);
        bottomRightStrip.draw(canvas);
    }
	
}
