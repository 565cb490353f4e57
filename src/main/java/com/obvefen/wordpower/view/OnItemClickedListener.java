/*
 * Callback for a clicked list item, given the row view, the item id and the item object.
 */
package com.obvefen.wordpower.view;

import android.view.View;

public interface OnItemClickedListener {
	void onItemClicked(View view,  int id, Object model);
}
