/*
 * Shows the model's word bank in a list and lets the user pick words to delete. createView
 * inflates the layout, wires the buttons and installs an adapter that reads
 * context.getModel().getWordBank() on every call, so the list follows the model after refresh. A
 * ViewSwitcher moves between normal mode and delete mode. deleteMode and selectedItems are shared
 * by the button handlers and the adapter, and decide whether rows show checkboxes and which word
 * ids are checked. Row clicks go to registered listeners unless stopListener() was called, and
 * resetState returns everything to normal mode.
 */
package com.obvefen.wordpower.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.norvazo.view.ProxyView;
import com.google.inject.Inject;
import com.obvefen.wordpower.Logic;
import com.obvefen.wordpower.R;
import com.obvefen.wordpower.context.ApplicationContext;
import com.obvefen.wordpower.data.Word;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;

/**
 * View for the word bank list
 * 
 */
public class WordBankViewImpl extends ProxyView implements WordBankView {

	private Logic logic;
	private ApplicationContext context;
	/**
	 * Index 0 is the child shown outside delete mode: the delete button calls showNext, while
	 * cancel and confirm call showPrevious.
	 */
	private ViewSwitcher viewSwitcher;
	private ListView listView;

	// used to suppress the click sound in onCheckedChangeListener
	// when calling checkBox.setChecked in getView(...)
	private boolean creatingListViewItem;

	/** The log. */
	private Log log;

	/**
	 * Field initializers run before this body, so the null initializer of listeners is overwritten
	 * here and addListener works before createView.
	 */
	public WordBankViewImpl() {
		super();
		listeners = new ArrayList<OnItemClickedListener>();
	}

	/**
	 * context must be set before createView, which dereferences it at once; logic and log are used
	 * later by the click handlers and row binding.
	 */
	@Inject
	public void setLogic(Logic logic) {
		this.logic = logic;
	}

	@Inject
	public void setLog(Log log) {
		this.log = log;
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
	 * When true, row clicks are not forwarded to listeners; stopListener and resumeListener toggle
	 * it.
	 */
	private boolean stopListener = false;

	/**
	 * getView reads this to show or hide row checkboxes; the mode buttons set it and resetState
	 * clears it.
	 */
	protected boolean deleteMode = false;

	/**
	 * Ids of words checked in delete mode, filled by the checkbox listener and passed to
	 * logic.deleteWordsFromWordBank on confirm.
	 */
	private Set<Integer> selectedItems = new HashSet<Integer>();

	@Override
	public void addListener(OnItemClickedListener listener) {
		listeners.add(listener);
	}

	@Override
	public void resetState() {
		// listView and viewSwitcher are only assigned in createView, so the view is fetched first
		// while this is still a proxy.
		if (isProxy())
			getView();
		deleteMode = false;
		selectedItems.clear();

		// Animations are removed so the return to child 0 happens at once instead of playing the
		// push-up transition.
		if (viewSwitcher.indexOfChild(viewSwitcher.getCurrentView()) != 0) {
			viewSwitcher.setInAnimation(null);
			viewSwitcher.setOutAnimation(null);
			viewSwitcher.showPrevious();
		}

		// The rows are rebuilt with deleteMode false, which hides every checkbox.
		refresh();
	}

	@SuppressWarnings("synthetic-access")
	@Override
	protected View createView() {

		LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.wordbank_list, null);

		listView = (ListView) rootLayout.findViewById(R.id.wordListView);

		// Each row click goes to every listener with the word id narrowed from long to int and the
		// Word itself, both read from the adapter at that position.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (!stopListener) {
					for (OnItemClickedListener listener : listeners) {
						listener.onItemClicked(view, (int) listView.getAdapter().getItemId(position),
								listView.getAdapter().getItem(position));
					}
				}
			}
		});

		viewSwitcher = (ViewSwitcher) rootLayout.findViewById(R.id.deleteModeSwitcher);

		Button deleteModeButton = (Button) rootLayout.findViewById(R.id.deleteModeButton);
		deleteModeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewSwitcher.setInAnimation(context.getActivity(), R.anim.push_down_in);
				viewSwitcher.setOutAnimation(context.getActivity(), R.anim.push_down_out);

				viewSwitcher.showNext();
				deleteMode = true;
				// Rebuilding the rows makes getView show their checkboxes now that deleteMode is
				// true.
				refresh();
			}
		});

		Button cancelDeleteModeButton = (Button) rootLayout.findViewById(R.id.cancelDeleteModeButton);
		cancelDeleteModeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewSwitcher.setInAnimation(context.getActivity(), R.anim.push_up_in);
				viewSwitcher.setOutAnimation(context.getActivity(), R.anim.push_up_out);

				viewSwitcher.showPrevious();
				deleteMode = false;
				// Leaving without deleting drops the selection, so the next delete mode starts
				// with no checked rows.
				selectedItems.clear();
				refresh();
			}
		});
		
		Button confirmDeleteModeButton = (Button) rootLayout.findViewById(R.id.confirmDeleteButton);
		confirmDeleteModeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion runs before selectedItems is cleared so that logic gets the checked
				// ids; with nothing checked the empty set is passed.
				logic.deleteWordsFromWordBank(selectedItems);
				viewSwitcher.setInAnimation(context.getActivity(), R.anim.push_up_in);
				viewSwitcher.setOutAnimation(context.getActivity(), R.anim.push_up_out);

				viewSwitcher.showPrevious();
				deleteMode = false;
				selectedItems.clear();
				refresh();
				
				// If the removal left the bank empty, a dialog says so; its OK button and a cancel
				// both reset the alert flag set just below and call logic.back().
				if(context.getModel().getWordBank().size() == 0)
				{
					logic.setAlertIsOpened(true);
					AlertDialog alert = new AlertDialog.Builder(context.getActivity()).create();
					alert.setIcon(R.drawable.alert_dialog_icon);
					alert.setTitle(R.string.appName);
					alert.setMessage(context.getString(R.string.wordbankIsEmptyAfterRemoveMessage));
					alert.setButton(context.getString(R.string.okButton), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							logic.setAlertIsOpened(false);
							logic.back();
						}
					});
					alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							logic.setAlertIsOpened(false);
							logic.back();
						}
					});
					alert.show();
				}
				
			}
		});

		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The flag stays set for the whole binding and is reset in finally even if binding
				// throws, so setChecked here plays no click while user taps still do.
				creatingListViewItem = true;
				try {
					View item;

					TextView textView = null;
					CheckBox checkBox = null;

					// A recycled row is reused only if it is a LinearLayout holding both the text
					// and the checkbox; any other convertView, including null, leads to a fresh
					// inflate.
					if (convertView instanceof LinearLayout) {
						item = convertView;
						textView = (TextView) item.findViewById(R.id.wordListItemText);
						checkBox = (CheckBox) item.findViewById(R.id.wordListItemCheck);

						if (textView == null || checkBox == null)
							item = null;
					} else {
						item = null;
					}

					if (item == null) {
						LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE);
						item = inflater.inflate(R.layout.wordbank_list_item, null);

						textView = (TextView) item.findViewById(R.id.wordListItemText);
						checkBox = (CheckBox) item.findViewById(R.id.wordListItemCheck);
					}

					// The position indexes the word bank directly, so it must stay below
					// getCount(), which reads the same list.
					Word word = context.getModel().getWordBank().get(position);

					textView.setText(word.getEnglish());

					if (deleteMode) {
						checkBox.setVisibility(View.VISIBLE);
						// The tag is set before setChecked, so a listener left on a recycled
						// checkbox fires for this word id with the state already in selectedItems,
						// and the selection does not change.
						checkBox.setTag(word.getId());
						checkBox.setSoundEffectsEnabled(true);
						if (selectedItems.contains(word.getId())) {
							log.debug("word: " + word.getId() + " checked");
							checkBox.setChecked(true);
						} else {
							log.debug("word: " + word.getId() + " unchecked");
							checkBox.setChecked(false);
						}
						checkBox.invalidate();
						log.debug("visible");
						// Each binding installs a new listener, replacing whichever one this
						// checkbox carried before.
						checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								Integer wordId = (Integer) buttonView.getTag();
								// A tap adds or removes the id held in the tag; a checkbox without
								// a tag changes nothing.
								if (wordId != null) {
									if (!creatingListViewItem)
										buttonView.playSoundEffect(SoundEffectConstants.CLICK);
									if (isChecked) {
										log.debug("word: " + wordId + " clicked and checked");
										if (!selectedItems.contains(wordId))
											selectedItems.add(wordId);
									} else {
										log.debug("word: " + wordId + " clicked and unchecked");
										if (selectedItems.contains(wordId))
											selectedItems.remove(wordId);
									}
								}
							}
						});
					} else {
						// The checkbox is taken out of the layout, so the row shows only the word.
						checkBox.setVisibility(View.GONE);
					}

					return item;
				} finally {
					creatingListViewItem = false;
				}
			}

			@Override
			public long getItemId(int position) {
				// onItemClick passes this id to listeners after narrowing it to int.
				return context.getModel().getWordBank().get(position).getId();
			}

			@Override
			public Object getItem(int position) {
				return context.getModel().getWordBank().get(position);
			}

			@Override
			public int getCount() {
				// The count is read from the model on each call, so an empty bank gives an empty
				// list.
				return context.getModel().getWordBank().size();
			}
		});

		return rootLayout;
	}

	@Override
	public void refresh() {
		// listView exists only after createView, so the view is fetched first while still a proxy.
		if (isProxy())
			getView();

		// The adapter reads the model directly; the list is told that its rows may have changed.
		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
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
		// initialize() comes first because listView is only assigned once createView has run.
		initialize();
		listView.requestFocus();
	}
}
