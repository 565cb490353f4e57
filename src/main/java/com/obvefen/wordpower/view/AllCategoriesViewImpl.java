/*
 * Builds an expandable list whose groups are the model's categories and whose children are each
 * category's words, fetched through WordDAO. The adapter asks getWords for the words whenever it
 * counts, finds or draws children, so the first expansion of a group is what opens the words
 * connection. A child click looks up the word and hands it with its id to every registered
 * listener, unless notification is paused.
 */
package com.obvefen.wordpower.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvazo.view.ProxyView;
import com.google.inject.Inject;
import com.obvefen.wordpower.R;
import com.obvefen.wordpower.context.ApplicationContext;
import com.obvefen.wordpower.dao.WordDAO;
import com.obvefen.wordpower.data.Category;
import com.obvefen.wordpower.data.Word;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * All categories as groups that expand to their words. A category's words
 * are read once and then kept in the model's words cache.
 */
public class AllCategoriesViewImpl extends ProxyView implements AllCategoriesView {

	private ApplicationContext context;
	private WordDAO wordDAO;
	private ExpandableListView listView;

	protected List<OnItemClickedListener> listeners = new ArrayList<OnItemClickedListener>();

	/**
	 * Set by stopListener; while it is true, child clicks are consumed but not passed on.
	 */
	private boolean stopListener = false;

	@Inject
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}

	@Inject
	public void setWordDAO(WordDAO wordDAO) {
		this.wordDAO = wordDAO;
	}

	@Override
	public void addListener(OnItemClickedListener listener) {
		listeners.add(listener);
	}

	/**
	 * Looks the category up by group position, so positions must match the model's categories
	 * list. On a cache miss the connection is opened for reading only around the query and closed
	 * in finally, even when the DAO throws.
	 */
	private List<Word> getWords(int groupPosition) {
		Long categoryId = Long.valueOf(context.getModel().getCategories().get(groupPosition).getId());
		if (!context.getModel().getWordsCache().containsEntry(categoryId)) {
			context.getWordsConnection().openForRead();
			try {
				context.getModel().getWordsCache().setEntry(categoryId, wordDAO.getWords(categoryId.intValue()));
			} finally {
				context.getWordsConnection().close();
			}
		}
		return context.getModel().getWordsCache().getEntry(categoryId);
	}

	/**
	 * Reuses the row the list hands back; only a null convertView inflates a new one.
	 */
	private View inflate(int layoutId, View convertView) {
		if (convertView != null) {
			return convertView;
		}
		LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layoutId, null);
	}

	@Override
	protected View createView() {
		LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootLayout = inflater.inflate(R.layout.all_categories_list, null);

		listView = (ExpandableListView) rootLayout.findViewById(R.id.allCategoriesListView);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
				if (!stopListener) {
					Word word = getWords(groupPosition).get(childPosition);
					for (OnItemClickedListener listener : listeners) {
						listener.onItemClicked(view, word.getId(), word);
					}
				}
				// Returns true in both cases, so the click counts as handled even while listeners
				// are paused.
				return true;
			}
		});

		listView.setAdapter(new BaseExpandableListAdapter() {

			@Override
			public int getGroupCount() {
				return context.getModel().getCategories().size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				return getWords(groupPosition).size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return context.getModel().getCategories().get(groupPosition);
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return getWords(groupPosition).get(childPosition);
			}

			@Override
			public long getGroupId(int groupPosition) {
				return context.getModel().getCategories().get(groupPosition).getId();
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return getWords(groupPosition).get(childPosition).getId();
			}

			@Override
			public boolean hasStableIds() {
				// Group ids are category ids and child ids are word ids, which is what lets them
				// be declared stable.
				return true;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				View item = inflate(R.layout.all_categories_parent_item, convertView);
				Category category = context.getModel().getCategories().get(groupPosition);
				((TextView) item.findViewById(R.id.categoryListItemText)).setText(category.getName());
				((TextView) item.findViewById(R.id.categoryListItemWordsCount)).setText(MessageFormat.format(
						context.getString(R.string.categoryListItemCount), Integer.toString(category.getWordsCount())));
				return item;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
					ViewGroup parent) {
				View item = inflate(R.layout.all_categories_child_item, convertView);
				((TextView) item.findViewById(R.id.wordListItemText)).setText(getWords(groupPosition).get(childPosition)
						.getEnglish());
				return item;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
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
		// listView is only set in createView, so the view is built first.
		initialize();
		listView.requestFocus();
	}
}
