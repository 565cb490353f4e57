/*
 * Shows one word at a time from a word list, with its translations, a position counter, previous
 * and next navigation, a volume slider, and buttons to listen, record, play back and add the word
 * to the word bank. beforeShow takes the current word from the application model and calls
 * refresh. refresh rebuilds the list rows, counter, button states and slider from currentWord.
 * Every button handler either moves currentWord or calls Logic, then refreshes. The word list
 * comes from getWordsList and the layout from getLayoutId, and the position of currentWord is
 * looked up by id in that list each time it is needed.
 */
package com.obvefen.wordpower.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvazo.view.ProxyView;
import com.norvazo.view.navigation.OrientationChangedListener;
import com.google.inject.Inject;
import com.obvefen.wordpower.Const;
import com.obvefen.wordpower.Logic;
import com.obvefen.wordpower.R;
import com.obvefen.wordpower.context.ApplicationContext;
import com.obvefen.wordpower.data.Word;
import com.obvefen.wordpower.utils.ConfigurationUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class DetailsViewImpl extends ProxyView implements DetailsView, OrientationChangedListener {
	private Logic logic;
	protected ApplicationContext context;
	private Button previousButton;
	private Button nextButton;
	private Button listenButton;
	private Button playbackButton;
	private Button recordButton;
	private Button addToWordBankButton;
	private TextView wordCounterTextView;
	private ListView listView;
	private SeekBar volumeControl;
	/**
	 * Rows shown by the list adapter, read by position. refresh clears and refills this list for
	 * the current word.
	 */
	private List<DetailsItemData> dataForListView = new ArrayList<DetailsViewImpl.DetailsItemData>();
	/**
	 * Must be set before refresh, refreshButtons or the listen handler runs, because all of them
	 * dereference it. beforeShow and the next and previous handlers assign it.
	 */
	protected Word currentWord;

	@Inject
	public void setLogic(Logic logic) {
		this.logic = logic;
	}

	@Inject
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}

	/**
	 * currentWord is read from the model before refresh, because refresh builds the rows and
	 * counter from it.
	 */
	public void beforeShow() {
		resetView();
		if (isProxy())
			getView();
		currentWord = context.getModel().getCurrentWord();
		refresh();
	}

	/**
	 * Assigns every widget field used by refresh and refreshButtons, so those methods need this
	 * view to have been built first.
	 */
	protected View createView() {
		LayoutInflater inflator = (LayoutInflater) context.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootLayout = inflator.inflate(getLayoutId(), null);
		
		volumeControl = (SeekBar) rootLayout.findViewById(R.id.detailsVolumeControl);
		volumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags reach Logic. The setProgress call in refresh fires this callback
				// with fromUser false, so it does not write the volume back.
				if (fromUser){
					// Maps progress 0 to 100 linearly onto the range minVolume to maxVolume. For
					// example, progress 25 gives minVolume plus a quarter of the range.
					double volume = (((double)progress)/100)*(Const.maxVolume-Const.minVolume)+Const.minVolume;
					logic.setVolume(volume);
				}
			}
		});

		wordCounterTextView = (TextView) rootLayout.findViewById(R.id.counterTextView);
		listView = (ListView) rootLayout.findViewById(R.id.detailsListView);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View result = null;
				TextView textView = null;
				TextView classGenderView = null;
				// A recycled row is reused only if it is a LinearLayout holding both text views;
				// otherwise a fresh details_list_item is inflated.
				if (convertView instanceof LinearLayout) {
					textView = (TextView) convertView.findViewById(R.id.detailsListItemText);
					classGenderView = (TextView) convertView.findViewById(R.id.classGenderTextView);
					if (textView != null && classGenderView != null) {
						result = convertView;
					}
				}
				if (result == null) {
					result = ((LayoutInflater) context.getActivity().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.details_list_item, null);
					textView = (TextView) result.findViewById(R.id.detailsListItemText);
					classGenderView = (TextView) result.findViewById(R.id.classGenderTextView);
				}
				DetailsItemData item = dataForListView.get(position);
				if (item instanceof ExtendedDetailsItemData) {
					ExtendedDetailsItemData extendedItem = (ExtendedDetailsItemData) item;
					// Both gender and class use classGenderText, gender alone uses genderText,
					// class alone uses classText, and neither hides the label.
					String classGenderInfo = "";
					if (extendedItem.getGender() != null && extendedItem.getGender().length() > 0
							&& extendedItem.getWordClass() != null && extendedItem.getWordClass().length() != 0) {
						classGenderInfo = MessageFormat.format(context.getString(R.string.classGenderText),
								extendedItem.getWordClass(), extendedItem.getGender());
					} else if (extendedItem.getGender() != null && extendedItem.getGender().length() > 0) {
						classGenderInfo = MessageFormat.format(context.getString(R.string.genderText), extendedItem
								.getGender());
					} else if (extendedItem.getWordClass() != null && extendedItem.getWordClass().length() != 0) {
						classGenderInfo = MessageFormat.format(context.getString(R.string.classText), extendedItem
								.getWordClass());
					}
					if (classGenderInfo.length() > 0) {
						classGenderView.setVisibility(View.VISIBLE);
						classGenderView.setText(classGenderInfo);
					} else {
						classGenderView.setVisibility(View.GONE);
					}
				} else {
					// Plain rows hide the label explicitly, because a recycled view may still show
					// one from an extended row.
					classGenderView.setVisibility(View.GONE);
				}
				textView.setText(item.getText());

				return result;
			}

			@Override
			public long getItemId(int position) {
				// Every row of one word carries that word's id, so ids repeat across the rows.
				return dataForListView.get(position).getId();
			}

			@Override
			public Object getItem(int position) {
				return dataForListView.get(position);
			}

			@Override
			public int getCount() {
				return dataForListView.size();
			}
		});

		setupPreviousButton(rootLayout);
		setupNextButton(rootLayout);
		setupPlaybackButton(rootLayout);
		setupListenButton(rootLayout);
		setupRecordButton(rootLayout);
		setupAddToWordBankButton(rootLayout);

		return rootLayout;
	}

	/**
	 * Overridden by the search details subclass to use its own layout.
	 */
	protected int getLayoutId() {
		return R.layout.details;
	}
	
	/**
	 * Overridable source of the words that navigation, the counter and the button states walk
	 * through.
	 */
	protected List<Word> getWordsList(){
		return context.getModel().getWords();
	}
	private void setupNextButton(View rootLayout) {
		nextButton = (Button) rootLayout.findViewById(R.id.detailsNextButton);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getWordNumber is 1-based, so index n is the word after it. For example, word 3
				// of 5 moves to index 3, which is word 4; word 5 of 5 stays put.
				if (getWordNumber() < getWordsList().size()) {
					currentWord = getWordsList().get(getWordNumber());
					refresh();
				}
			}
		});
	}

	private void setupPreviousButton(View rootLayout) {
		previousButton = (Button) rootLayout.findViewById(R.id.detailsPreviousButton);
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Word number n sits at index n-1, so the previous word is at index n-2. For
				// example, word 3 moves to index 1.
				if (getWordNumber() > 1) {
					currentWord = getWordsList().get(getWordNumber() - 2);
					refresh();
				}
			}
		});
	}

	private void setupAddToWordBankButton(View rootLayout) {
		addToWordBankButton = (Button) rootLayout.findViewById(R.id.detailsToWordBankButton);
		addToWordBankButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logic.addWordToWordBank(currentWord);
				refresh();
			}
		});
	}

	private void setupRecordButton(View rootLayout) {
		recordButton = (Button) rootLayout.findViewById(R.id.detailsRecordButton);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One button both starts and stops recording, and refreshButtons swaps its label.
				if (!logic.isRecording()) {
					logic.recordAudioTrack(new Logic.RecordPlaybackListener() {
						@Override
						public void stopped() {
							// The stop callback posts its refresh to the view, so the button
							// update runs on the UI thread.
							getView().post(new Runnable() {
								@Override
								public void run() {
									refreshButtons();
								}
							});
						}
					});
					// Refreshing right after starting switches the label to stop and disables
					// listen and playback.
					refreshButtons();
				} else {
					logic.stopRecordAudioTrack();
					refreshButtons();
				}
			}
		});
	}

	private void setupListenButton(View rootLayout) {
		listenButton = (Button) rootLayout.findViewById(R.id.detailsListenButton);
		listenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logic.playWordTrack(currentWord.getMp3Filename());
			}
		});
	}

	private void setupPlaybackButton(View rootLayout) {
		playbackButton = (Button) rootLayout.findViewById(R.id.detailsPlaybackButton);
		playbackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles playback of the recorded track, the same way the record button toggles
				// recording.
				if (!logic.isPlaybacking()) {
					logic.playbackAudioTrack(new Logic.RecordPlaybackListener() {
						@Override
						public void stopped() {
							refreshButtons();
						}
					});
					refreshButtons();
				} else {
					logic.stopPlaybackAudioTrack();
					refreshButtons();
				}
			}
		});
	}

	/**
	 * Rows depend on the configuration. A single-language setup gets one row with the English
	 * text. Otherwise the rows are other1, then other2 if that field is configured, then English.
	 * Only the first row carries class and gender.
	 */
	public void refresh() {
		if (isProxy())
			getView();
		int wordNumber = getWordNumber();
		wordCounterTextView.setText(MessageFormat.format(context.getString(R.string.detailsCounterText), Integer
				.toString(wordNumber), Integer.toString(getWordsList().size())));

		dataForListView.clear();
		if (ConfigurationUtils.isSingleLanguage(context.getConfiguration())) {
			dataForListView.add(new ExtendedDetailsItemData(currentWord.getId(), currentWord.getWordClass(),
					currentWord.getGender(), currentWord.getEnglish()));
		} else {
			dataForListView.add(new ExtendedDetailsItemData(currentWord.getId(), currentWord.getWordClass(),
					currentWord.getGender(), currentWord.getOther1()));
			if (ConfigurationUtils.isOther2Field(context.getConfiguration())) {
				dataForListView.add(new DetailsItemData(currentWord.getId(), currentWord.getOther2()));
			}
			dataForListView.add(new DetailsItemData(currentWord.getId(), currentWord.getEnglish()));
		}
		// Redraws the visible rows so they show the refilled dataForListView.
		listView.invalidateViews();
		refreshButtons();
		// Volume
		double volume = (logic.getVolume()-Const.minVolume)/(Const.maxVolume-Const.minVolume);
		volumeControl.setProgress((int) (volume*100));
	}

	private void refreshButtons() {
		// A currentWord missing from the list gives number 0, so next stays enabled and leads to
		// the first word. An empty list gives 0 >= 0, which disables next.
		if (getWordNumber() >= getWordsList().size()) {
			nextButton.setEnabled(false);
		} else {
			nextButton.setEnabled(true);
		}

		if (getWordNumber() <= 1) {
			previousButton.setEnabled(false);
		} else {
			previousButton.setEnabled(true);
		}

		// Called on every refresh, before the audio checks below that use the same file name.
		logic.prepareWordTrack(currentWord.getMp3Filename());
		// Listen is off while recording or playing back; otherwise it is on only if audio exists
		// for the word's file.
		if (logic.isRecording() || logic.isPlaybacking()) {
			listenButton.setEnabled(false);
		} else {
			listenButton.setEnabled(logic.isAudioExist(currentWord.getMp3Filename()));
		}
		addToWordBankButton.setEnabled(!logic.isWordBankContainWord(currentWord.getId()));
		// Recording and playback exclude each other: while one runs, the other's button is
		// disabled and the running one shows its stop label.
		if (logic.isRecording()) {
			recordButton.setText(context.getResources().getString(R.string.detailsStopRecordButtonText));
			playbackButton.setEnabled(false);
		} else {
			recordButton.setText(context.getResources().getString(R.string.detailsRecordButtonText));
			playbackButton.setEnabled(true);
		}

		if (logic.isPlaybacking()) {
			playbackButton.setText(context.getResources().getString(R.string.detailsStopPlaybackButtonText));
			recordButton.setEnabled(false);
		} else {
			playbackButton.setText(context.getResources().getString(R.string.detailsPlaybackButtonText));
			recordButton.setEnabled(true);
		}
	}

	/**
	 * Returns the 1-based index of the first word whose id matches currentWord's, or 0 if none
	 * matches. It scans the list on every call.
	 */
	private int getWordNumber() {
		int result = 0;
		for (int index = 0; index < getWordsList().size(); index++) {
			Word word = getWordsList().get(index);
			if (word.getId() == currentWord.getId()) {
				result = index + 1;
				break;
			}
		}
		return result;
	}

	/**
	 * Rebuilds the view after resetView, refills it for the current word and returns the new root
	 * view.
	 */
	public View orientationChanged() {
		resetView();
		View result = getView();
		refresh();
		return result;
	}

	@Override
	public void focus() {
		initialize();
		listView.requestFocus();
	}

	/**
	 * One list row: the word id and the text shown.
	 */
	private class DetailsItemData {
		private int id;
		private String word;

		public String getText() {
			return word;
		}

		public int getId() {
			return id;
		}

		public DetailsItemData(int id, String word) {
			this.id = id;
			this.word = word;
		}
	}

	/**
	 * A row that also carries word class and gender for the label; refresh uses it for the first
	 * row only.
	 */
	private class ExtendedDetailsItemData extends DetailsItemData {
		private final String wordClass;
		private final String gender;

		public String getWordClass() {
			return wordClass;
		}

		public String getGender() {
			return gender;
		}

		public ExtendedDetailsItemData(int id, String wordClass, String gender, String word) {
			super(id, word);
			this.wordClass = wordClass;
			this.gender = gender;
		}
	}

	
}
