/*
 * Shows the model's word list and forwards row clicks to registered listeners. createView inflates
 * the layout and installs an adapter that reads context.getModel().getWords() on every call, so
 * refresh only has to redraw the rows. stopListener and resumeListener turn click forwarding off
 * and on without unregistering listeners.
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
import com.obvefen.wordpower.data.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * View for the word list
 * 
 */
public class WordsViewImpl extends ProxyView implements WordsView {

	private ApplicationContext context;
	private ListView listView;

	/**
	 * The null field initializer runs before this body, so listeners is a usable list from
	 * construction on.
	 */
	public WordsViewImpl() {
		super();
		listeners = new ArrayList<OnItemClickedListener>();
	}

	@Inject
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}

	/**
	 * Listeners to the click events
	 */
	protected List<OnItemClickedListener> listeners = null;

	/**
	 * When true, onItemClick drops clicks instead of forwarding them.
	 */
	private boolean stopListener = false;

	@Override
	public void addListener(OnItemClickedListener listener) {
		listeners.add(listener);
	}

	@SuppressWarnings("synthetic-access")
	@Override
	protected View createView() {

		LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout rootLayout = (LinearLayout) inflater.inflate(R.layout.word_list, null);

		listView = (ListView) rootLayout.findViewById(R.id.wordListView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (!stopListener) {
					// Each listener gets the word id narrowed from long to int and the Word at
					// that position.
					for (OnItemClickedListener listener : listeners) {
						listener.onItemClicked(view, (int) listView.getAdapter().getItemId(position), listView.getAdapter()
								.getItem(position));
					}
				}
			}
		});

		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View item;

				TextView textView = null;

				// A recycled row is reused only if it is a LinearLayout containing the text view;
				// any other convertView, including null, leads to a fresh inflate.
				if (convertView instanceof LinearLayout) {
					item = convertView;
					textView = (TextView) item.findViewById(R.id.wordListItemText);

					if (textView == null)
						item = null;
				} else {
					item = null;
				}

				if (item == null) {
					LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					item = inflater.inflate(R.layout.word_list_item, null);

					textView = (TextView) item.findViewById(R.id.wordListItemText);
				}

				// The position indexes getWords() directly, matching getCount(), which reads the
				// same list.
				Word word = context.getModel().getWords().get(position);

				textView.setText(word.getEnglish());

				return item;
			}

			@Override
			public long getItemId(int position) {
				return context.getModel().getWords().get(position).getId();
			}

			@Override
			public Object getItem(int position) {
				return context.getModel().getWords().get(position);
			}

			@Override
			public int getCount() {
				return context.getModel().getWords().size();
			}
		});

		return rootLayout;
	}

	@Override
	public void refresh() {
		// listView is only assigned in createView, so the view is fetched first while still a
		// proxy.
		if (isProxy())
			getView();

		// Redrawing the visible rows calls getView again, which picks up the current words.
		listView.invalidateViews();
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
		// initialize() runs first so that listView has been assigned before focus is requested.
		initialize();
		listView.requestFocus();
	}
}
