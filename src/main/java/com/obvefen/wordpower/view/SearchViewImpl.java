/*
 * Search screen with a text field, a search button and a results list. Enter or the button starts
 * search, which rejects empty text with an alert. Otherwise it shows a cancellable progress dialog
 * and runs logic.search on a new thread. Results are stored in the shared SearchViewModel on the
 * UI thread, and the list adapter reads that model live. Item clicks are passed to every
 * registered OnItemClickedListener. The stopListener flag blocks both clicks and new searches
 * until resumeListener clears it.
 */
package com.obvefen.wordpower.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvazo.view.ProxyView;
import com.google.inject.Inject;
import com.obvefen.wordpower.Logic;
import com.obvefen.wordpower.R;
import com.obvefen.wordpower.context.ApplicationContext;
import com.obvefen.wordpower.data.Word;

import java.util.ArrayList;
import java.util.List;

public class SearchViewImpl extends ProxyView implements SearchView {
	private Logic logic;
	private SearchViewModel model;
	private EditText searchEditText;
	private Button searchButton;
	/**
	 * When true, item clicks are ignored and search returns without doing anything.
	 */
	private boolean stopListener = false;
	private ApplicationContext context;
	protected List<OnItemClickedListener> listeners = null;

	@Inject
	public void setLogic(Logic logic) {
		this.logic = logic;
	}

	@Inject
	public void setModel(SearchViewModel model) {
		this.model = model;
	}

	@Inject
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}

	public SearchViewImpl() {
		listeners = new ArrayList<OnItemClickedListener>();
	}
	
	public void addListener(OnItemClickedListener listener) {
		listeners.add(listener);
	}

	protected View createView() {
		View rootLayout = ((LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.search_list, null);
		final ListView listView = (ListView) rootLayout.findViewById(R.id.searchListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long longPosition) {
				if (!stopListener){
					for(OnItemClickedListener l : listeners){
						// Each listener gets the adapter id narrowed to int and the Word at that
						// position.
						l.onItemClicked(view, (int)listView.getAdapter().getItemId(position), listView.getAdapter().getItem(position));
					}
				}
			}
		});
		searchEditText = (EditText) rootLayout.findViewById(R.id.searchEditText);
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter searches, so one press does not start two
				// searches.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					search(listView, searchEditText);
				}
				// Always false, so Enter still reaches the EditText's default handling.
				return false;
			}
		});
		searchButton = (Button) rootLayout.findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(listView, searchEditText);
			}
		});

		// The adapter reads model.getResults() on each call, so the count and rows change only
		// after setResults followed by invalidateViews.
		listView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View result = null;
				TextView textView = null;
				// A recycled row is reused only if it is a LinearLayout containing the item text
				// view.
				if (convertView instanceof LinearLayout) {
					textView = (TextView) convertView.findViewById(R.id.searchListItemText);
					if (textView != null) {
						result = convertView;
					}
				}
				if (result == null) {
					result = ((LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.search_list_item, null);
					textView = (TextView) result.findViewById(R.id.searchListItemText);
				}
				Word word = model.getResults().get(position);
				textView.setText(word.getEnglish());
				return result;
			}

			@Override
			public long getItemId(int position) {
				return model.getResults().get(position).getId();
			}

			@Override
			public Object getItem(int position) {
				return model.getResults().get(position);
			}

			@Override
			public int getCount() {
				return model.getResults().size();
			}
		});

		return rootLayout;
	}

	public void stopListener(){
		stopListener = true;
	}

	public void resumeListener(){
		stopListener = false;
	}
	private void search(final ListView listView, final EditText searchEditText) {
		if (!stopListener){
			if (searchEditText.getText().length() == 0) {
				new AlertDialog.Builder(context.getActivity()).setIcon(R.drawable.alert_dialog_icon)
						.setTitle(R.string.searchDialogEmptyStringContent).setNeutralButton(R.string.okButton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).show();
			} else {
				final ProgressDialog progressDialog = new ProgressDialog(context.getActivity());
				progressDialog.setMessage(context.getString(R.string.pleaseWaitMessage));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				// The text is read here on the UI thread, so the worker thread never touches the
				// EditText.
				final String searchCriteria = searchEditText.getText().toString();
				final Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						final List<Word> searchResults = logic.search(searchCriteria);
						// Results are applied on the UI thread through post(). A null result
						// leaves the model unchanged and only closes the progress dialog.
						if (searchResults == null) {
							progressDialog.dismiss();
						} else {
							// The model is changed only inside this posted runnable, keeping it on
							// the UI thread that the adapter reads from.
							listView.post(new Runnable() {
								@Override
								public void run() {
									model.setResults(searchResults);
									listView.invalidateViews();
									listView.setFocusable(true);
									progressDialog.dismiss();
									// An empty, non-null result still replaces the old results, so
									// the list clears before the nothing-found alert appears.
									if (searchResults.size() == 0) {
										AlertDialog alert = new AlertDialog.Builder(context.getActivity())
												.create();
										alert.setIcon(R.drawable.info_dialog_icon);
										alert.setTitle(R.string.appName);
										alert.setMessage(context.getString(R.string.nothingFoundMessage));
										alert.setButton(context.getString(R.string.okButton),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int whichButton) {
														dialog.dismiss();
													}
												});
										alert.show();
									}
								}
							});
						}
					}
				});
				// Cancelling the dialog interrupts the worker thread; the search code decides what
				// an interrupt does.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						thread.interrupt();
					}
				});
				// The dialog is shown on the UI thread before the thread starts, so the posted
				// dismiss always runs after show.
				progressDialog.show();
				thread.start();
			}
		}
	}

	@Override
	public void focus() {
		// searchButton is assigned only in createView, so the view is fetched first while still a
		// proxy.
		if (isProxy())
			getView();
		searchButton.requestFocus();
	}
}
