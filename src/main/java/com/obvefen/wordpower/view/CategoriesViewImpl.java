/*
 * Shows one more row than the model has categories. getCategory maps row 0 to the model's
 * all-categories entry and row n to category n - 1, and both the adapter and the click handler go
 * through it. Each row shows the category name and its word count, formatted into a string
 * resource. A click passes the row's adapter id, which is the category id, and the category to
 * every listener, unless clicks are paused.
 */
package com.obvefen.wordpower.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvazo.view.ProxyView;
import com.google.inject.Inject;
import com.obvefen.wordpower.R;
import com.obvefen.wordpower.context.ApplicationContext;
import com.obvefen.wordpower.data.Category;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * View for the categories list: the all-categories entry first, then the
 * model's categories, each with its word count.
 */
public class CategoriesViewImpl extends ProxyView implements CategoriesView {

	private ApplicationContext context;
	private ListView listView;

	/**
	 * Listeners to the click events
	 */
	protected List<OnItemClickedListener> listeners = new ArrayList<OnItemClickedListener>();

	/**
	 * Set by stopListener; clicks that arrive while it is true are dropped.
	 */
	private boolean stopListener = false;

	@Inject
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}

	@Override
	public void addListener(OnItemClickedListener listener) {
		listeners.add(listener);
	}

	/**
	 * Position 0 is the all-categories entry; position n is category n - 1.
	 */
	private Category getCategory(int position) {
		if (position == 0) {
			return context.getModel().getAllCategory();
		}
		return context.getModel().getCategories().get(position - 1);
	}

	@Override
	protected View createView() {
		LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout rootLayout = (LinearLayout) inflater.inflate(R.layout.category_list, null);

		listView = (ListView) rootLayout.findViewById(R.id.categoryListView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (!stopListener) {
					for (OnItemClickedListener listener : listeners) {
						// The id is getItemId's category id cast to int; with three categories,
						// row 2 passes categories.get(1) and its id.
						listener.onItemClicked(view, (int) id, getCategory(position));
					}
				}
			}
		});

		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when given one and inflates only when convertView is null.
				View item = convertView;
				if (item == null) {
					LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					item = inflater.inflate(R.layout.category_list_item, null);
				}
				Category category = getCategory(position);
				((TextView) item.findViewById(R.id.categoryListItemText)).setText(category.getName());
				((TextView) item.findViewById(R.id.categoryListItemWordsCount)).setText(MessageFormat.format(
						context.getString(R.string.categoryListItemCount), Integer.toString(category.getWordsCount())));
				return item;
			}

			@Override
			public long getItemId(int position) {
				return getCategory(position).getId();
			}

			@Override
			public Object getItem(int position) {
				return getCategory(position);
			}

			@Override
			public int getCount() {
				// Plus one for the all-categories row, so 3 categories give 4 rows.
				return context.getModel().getCategories().size() + 1;
			}
		});

		return rootLayout;
	}

	@Override
	public void stopListener() {
		stopListener = true;
	}

	@Override
	public void resumeListener() {
		stopListener = false;
	}

	@Override
	public void focus() {
		// listView exists only after createView, so the view is built first.
		initialize();
		listView.requestFocus();
	}
}
