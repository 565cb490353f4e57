/*
 * Runs a flashcard drill over the model's word list. initWordsQueue orders the words
 * alphabetically, reverse-alphabetically or at random according to the settings, and currentWord
 * moves along that queue. refresh rebuilds dataForListView from the current word, the side on show
 * and the question type; both list adapters read that one list. It then updates the card counter
 * and the word-bank button. The Go, accept and reject buttons call rotate, which turns the
 * ViewSwitcher with a 3D flip and then calls changeSide, which either shows the back or moves on
 * to another card.
 */
package com.obvefen.wordpower.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.norvazo.utils.Settings;
import com.norvazo.view.ProxyView;
import com.norvazo.view.navigation.OrientationChangedListener;
import com.example.android.apis.animation.Rotate3dAnimation;
import com.google.inject.Inject;
import com.obvefen.wordpower.Const;
import com.obvefen.wordpower.Logic;
import com.obvefen.wordpower.R;
import com.obvefen.wordpower.context.ApplicationContext;
import com.obvefen.wordpower.data.Word;
import com.obvefen.wordpower.utils.ConfigurationUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/* Implementation of FlashcardsView.
 */
public class FlashcardsViewImpl extends ProxyView implements FlashcardsView, OrientationChangedListener {

	private Settings settings;

	private Logic logic;

	protected ApplicationContext context;

	private TextView cardCounterTextView;

	private View flashcardFrontSide, flashcardBackSide;

	private ViewSwitcher switcher;

	private ListView frontSideListView;

	private ListAdapter frontSideListAdapter;

	private ListView backSideListView;

	private ListAdapter backSideListAdapter;

	/**
	 * Shared by the front and back adapters, so it always holds the rows for whichever side
	 * frontSide names; prepareDataForList clears and refills it on every refresh.
	 */
	private List<FlashcardWord> dataForListView = new ArrayList<FlashcardWord>();

	private Button addToWordBankButton;

	protected boolean recording = false, playbacking = false;

	/**
	 * True while the card's question side is shown; it decides which rows prepareDataForList
	 * builds and which magnification getView applies.
	 */
	private boolean frontSide = true;

	/**
	 * Drill order of the cards. A rejected card is moved to the end of this queue, so the queue
	 * can differ from the model's list order.
	 */
	private List<Word> wordsQueue = new ArrayList<Word>();

	/**
	 * Null only when the word list is empty; otherwise it is an element of wordsQueue, found again
	 * by id in getWordNumber.
	 */
	private Word currentWord;

	/**
	 * The id becomes the adapter's item id: 0 to 2 for text rows and 3 for the audio row on the
	 * back side, and 0 for the single row on the front.
	 */
	public abstract class FlashcardWord {
		private int id;

		public int getId() {
			return id;
		}

		public FlashcardWord(int id) {
			this.id = id;
		}
	}

	/**
	 * A row that getView shows as text, sized from the current side's magnification.
	 */
	public class FlashcardWordText extends FlashcardWord {
		private String text;

		public String getText() {
			return text;
		}

		public FlashcardWordText(int id, String text) {
			super(id);
			this.text = text;
		}
	}

	/**
	 * A row that getView shows as an image only; clicking it plays the stored mp3 through logic.
	 */
	public class FlashcardWordAudio extends FlashcardWord {
		private String mp3filename;

		public String getMp3filename() {
			return mp3filename;
		}

		public FlashcardWordAudio(int id, String mp3filename) {
			super(id);
			this.mp3filename = mp3filename;
		}
	}

	@Inject
	public void setSettings(Settings settings) {
		this.settings = settings;
	}

	@Inject
	public void setLogic(Logic logic) {
		this.logic = logic;
	}

	@Inject
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}

	/**
	 * Builds the widgets first when the view is still a proxy, because refresh writes to the
	 * fields that createView assigns. Each showing then restarts on the front side with a freshly
	 * ordered queue.
	 */
	@Override
	public void beforeShow() {
		resetView();
		if (isProxy()) {
			getView();
		}
		frontSide = true;
		initWordsQueue();
		refresh();
	}

	/**
	 * Integer.valueOf throws NumberFormatException for a missing or non-numeric value, so either
	 * case, like a negative number, leaves the default order.
	 */
	private int getQuestionsOrder() {
		int result = Const.defaultQuestionsOrder;
		try {
			result = Integer.valueOf(settings.getValue(Const.questionsOrderKey));
		} catch (NumberFormatException e) {
			// ignore
		}
		if (result < 0) {
			result = Const.defaultQuestionsOrder;
		}
		return result;
	}

	/**
	 * Same lenient parse as getQuestionsOrder. A value above the range handled in
	 * prepareDataForList yields no cases there, so the card shows an empty list.
	 */
	private int getQuestionType() {
		int result;
		try {
			result = Integer.valueOf(settings.getValue(Const.questionTypeKey));
		} catch (NumberFormatException e) {
			result = Const.defaultQuestionType;
		}
		if (result < 0) {
			result = Const.defaultQuestionType;
		}
		return result;
	}
	
	/**
	 * The result is a magnification index from 0 to 4 for getFontSize and getPaddingSize; any
	 * other value there falls back to their defaults.
	 */
	private int getFrontMagnification() {
		int result = Const.defaultFrontMagnification;
		try {
			result = Integer.valueOf(settings.getValue(Const.frontMagnificationKey));
		} catch (NumberFormatException e) {
			// ignore
		}
		if (result < 0) {
			result = Const.defaultFrontMagnification;
		}
		return result;
	}

	private int getBackMagnification() {
		int result = Const.defaultBackMagnification;
		try {
			result = Integer.valueOf(settings.getValue(Const.backMagnificationKey));
		} catch (NumberFormatException e) {
			// ignore
		}
		if (result < 0) {
			result = Const.defaultBackMagnification;
		}
		return result;
	}

	/**
	 * Maps the magnification index to a configuration key and parses its float. For example, index
	 * 3 reads the 150 percent key; if that value is not a number, or the index is 5,
	 * Const.defaultFontSize is returned.
	 */
	private float getFontSize(int magnification) {
		float result = Const.defaultFontSize;
		switch (magnification) {
		case 0: { // 50%
			try {
				result = Float.valueOf(context.getConfiguration().getValue(Const.fontSizeFor50percentKey));
			} catch (NumberFormatException e) {
				// ignore
			}
			break;
		}
		case 1: { // 75%
			try {
				result = Float.valueOf(context.getConfiguration().getValue(Const.fontSizeFor75percentKey));
			} catch (NumberFormatException e) {
				// ignore
			}
			break;
		}
		case 2: { // 100%
			try {
				result = Float.valueOf(context.getConfiguration().getValue(Const.fontSizeFor100percentKey));
			} catch (NumberFormatException e) {
				// ignore
			}
			break;
		}
		case 3: { // 150%
			try {
				result = Float.valueOf(context.getConfiguration().getValue(Const.fontSizeFor150percentKey));
			} catch (NumberFormatException e) {
				// ignore
			}
			break;
		}
		case 4: { // 200%
			try {
				result = Float.valueOf(context.getConfiguration().getValue(Const.fontSizeFor200percentKey));
			} catch (NumberFormatException e) {
				// ignore
			}
			break;
		}
		}
		return result;
	}

	/**
	 * Same index-to-key mapping as getFontSize, but for the vertical row padding in sp, which
	 * getView converts to pixels.
	 */
	private float getPaddingSize(int magnification) {
		float result = Const.defaultPaddingSize;
		switch (magnification) {
		case 0: { // 50%
			try {
				result = Float.valueOf(
						context.getConfiguration().getValue(Const.paddingSizeFor50percentKey));
			} catch (NumberFormatException e) {
				// ignore
			}
			break;
		}
		case 1: { // 75%
			try {
				result = Float.valueOf(
						context.getConfiguration().getValue(Const.paddingSizeFor75percentKey));
			} catch (NumberFormatException e) {
				// ignore
			}
			break;
		}
		case 2: { // 100%
			try {
				result = Float.valueOf(
						context.getConfiguration().getValue(Const.paddingSizeFor100percentKey));
			} catch (NumberFormatException e) {
				// ignore
			}
			break;
		}
		case 3: { // 150%
			try {
				result = Float.valueOf(
						context.getConfiguration().getValue(Const.paddingSizeFor150percentKey));
			} catch (NumberFormatException e) {
				// ignore
			}
			break;
		}
		case 4: { // 200%
			try {
				result = Float.valueOf(
						context.getConfiguration().getValue(Const.paddingSizeFor200percentKey));
			} catch (NumberFormatException e) {
				// ignore
			}
			break;
		}
		}
		return result;
	}

	/**
	 * Stays at -1 until initWordsQueue runs on a non-empty list, so activated rebuilds the queue
	 * on every call until words exist.
	 */
	private int currentQuestionsOrder = -1;

	/**
	 * Rebuilds the queue from scratch and resets currentWord to its first card, which throws away
	 * any rejections that reordered the previous queue.
	 */
	private void initWordsQueue() {
		wordsQueue.clear();
		if (getWordsList().size() > 0) {
			int questionsOrder = getQuestionsOrder();
			if (questionsOrder == Const.questionsAZOrder) { // words in alphabetical order
				wordsQueue.addAll(getWordsList());
				Collections.sort(wordsQueue, new Comparator<Word>() {
					@Override
					public int compare(Word object1, Word object2) {
						return object1.getEnglish().compareTo(object2.getEnglish());
					}
				});
			} else if (questionsOrder == Const.questionsZAOrder) { // word in reverse-alphabetical
												// order
				wordsQueue.addAll(getWordsList());
				Collections.sort(wordsQueue, new Comparator<Word>() {
					@Override
					public int compare(Word object1, Word object2) {
						return object2.getEnglish().compareTo(object1.getEnglish());
					}
				});
			} else { // words in random order
				// Random mode: each pass picks the k-th still-unused word, where k is taken at
				// random below the number of words left, so every word is added exactly once.
				List<Word> wordsList = getWordsList();
				boolean[] used = new boolean[wordsList.size()];

				for (int index = 0; index < used.length; index++) {
					used[index] = false;
				}
				Random random = new Random(System.currentTimeMillis());
				while (wordsQueue.size() < wordsList.size()) {
					// For example, with 4 words and one already taken, 3 remain, so k is random
					// modulo 3.
					int nextIndexOnNotUsed = Math.abs(random.nextInt())
							% (wordsList.size() - wordsQueue.size());
					int absoluteIndex = 0;
					// Walks past used slots and counts down unused ones. With used = [F, T, F, F]
					// and k = 1: slot 0 is unused, so k becomes 0; slot 1 is used and skipped; the
					// walk stops at slot 2.
					while ((nextIndexOnNotUsed > 0) || used[absoluteIndex]) {
						if (!used[absoluteIndex]) {
							nextIndexOnNotUsed--;
						}
						absoluteIndex++;
					}
					used[absoluteIndex] = true;
					wordsQueue.add(wordsList.get(absoluteIndex));
				}
			}
			// The order is recorded only after a successful build, so activated can later tell
			// when the settings have changed.
			currentWord = wordsQueue.get(0);
			currentQuestionsOrder = questionsOrder;
		} else {
			currentWord = null;
		}
	}

	/**
	 * Each call creates a separate adapter over the same dataForListView, so refresh only needs
	 * invalidateViews on the visible list.
	 */
	private ListAdapter getListAdapter() {
		return new BaseAdapter() {
			@Override
			public int getCount() {
				return dataForListView.size();
			}

			@Override
			public Object getItem(int position) {
				return dataForListView.get(position);
			}

			@Override
			public long getItemId(int position) {
				return dataForListView.get(position).getId();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View result = null;
				TextView textView = null;
				ImageView imageView = null;

				// reuse convertView if it is a list item layout
				if (convertView instanceof LinearLayout) {
					textView = (TextView)convertView.findViewById(R.id.text);
					imageView = (ImageView)convertView.findViewById(R.id.image);
					if ((textView != null) && (imageView != null)) {
						result = convertView;
					}
				}

				if (result == null) {
					LayoutInflater inflator = (LayoutInflater)
							context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					result = inflator.inflate(R.layout.flashcards_list_item, null);
					textView = (TextView)result.findViewById(R.id.text);
					imageView = (ImageView)result.findViewById(R.id.image);
				}

				// Rows are rebound on every call, so a reused view never keeps the other row
				// type's visibility or text size.
				FlashcardWord flashcardWord = dataForListView.get(position);

				if (flashcardWord instanceof FlashcardWordText) {
					
					FlashcardWordText text = (FlashcardWordText)flashcardWord;

					imageView.setVisibility(View.GONE);
					textView.setVisibility(View.VISIBLE);
					textView.setText(text.getText());
					// frontSide is read when the row is bound, not when it is built, so
					// invalidateViews after a flip picks up the new side's magnification.
					if (frontSide) {
						textView.setTextSize(getFontSize(getFrontMagnification()));
						// applyDimension scales sp by the display's scaled density. For instance,
						// 10 sp at a density of 2.0 becomes 20 px, and the int cast drops any
						// fraction.
						int paddingInPixels = (int)TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_SP, getPaddingSize(getFrontMagnification()), 
								context.getActivity().getResources().getDisplayMetrics());
						result.setPadding(0, paddingInPixels, 0, paddingInPixels);
					} else {
						textView.setTextSize(getFontSize(getBackMagnification()));
						int paddingInPixels = (int)TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_SP, getPaddingSize(getBackMagnification()), 
								context.getActivity().getResources().getDisplayMetrics());
						result.setPadding(0, paddingInPixels, 0, paddingInPixels);
					}
				}

				// Audio rows hide the text view and show only the image, so their size and padding
				// are left as they were.
				if (flashcardWord instanceof FlashcardWordAudio) {
					imageView.setVisibility(View.VISIBLE);
					textView.setVisibility(View.GONE);
				}

				return result;
			}
		};
	}

	/**
	 * Inflates the layout from getLayoutId and wires both sides; that layout must contain every id
	 * looked up here, and each side must have its own listView.
	 */
	@Override
	protected View createView() {
		LayoutInflater inflator = (LayoutInflater)
				context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootLayout = inflator.inflate(getLayoutId(), null);

		cardCounterTextView = (TextView)rootLayout.findViewById(R.id.counterText);

		flashcardFrontSide = rootLayout.findViewById(R.id.flashcardFrontSide);
		flashcardBackSide = rootLayout.findViewById(R.id.flashcardBackSide);

		switcher = (ViewSwitcher)rootLayout.findViewById(R.id.switcher);

		// front side listview implementation

		frontSideListView = (ListView)flashcardFrontSide.findViewById(R.id.listView);

		frontSideListAdapter = getListAdapter();
		frontSideListView.setAdapter(frontSideListAdapter);
		frontSideListView.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView,
						View view, int position, long longPosition) {
					// if container isn't activated by user - ignore the click
					if (!stopListener) {
						// stopListener blocks only this audio playback; the buttons ignore it.
						if (adapterView.getItemAtPosition(position) instanceof FlashcardWordAudio) {
							FlashcardWordAudio audio = (FlashcardWordAudio)adapterView.getItemAtPosition(position);
							logic.playWordTrack(audio.mp3filename);
						}
					}
				}
			});

		// back side listview implementation

		backSideListView = (ListView)flashcardBackSide.findViewById(R.id.listView);

		backSideListAdapter = getListAdapter();

		backSideListView.setAdapter(backSideListAdapter);
		backSideListView.setOnItemClickListener(
			new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView,
						View view, int position, long longPosition) {
					// if container isn't activated by user - ignore the click
					if (!stopListener) {
						if (adapterView.getItemAtPosition(position) instanceof FlashcardWordAudio) {
							FlashcardWordAudio audio = (FlashcardWordAudio)adapterView.getItemAtPosition(position);
							logic.playWordTrack(audio.mp3filename);
						}
					}
				}
			});

		setupGoButton(rootLayout);
		setupAcceptButton(rootLayout);
		setupRejectButton(rootLayout);

		setupSettingsButton(rootLayout);
		setupAddToWordBankButton(rootLayout);

		return rootLayout;
	}

	/**
	 * Protected so that a subclass can supply another layout that has the same ids.
	 */
	protected int getLayoutId() {
		return R.layout.flashcards;
	}

	private void setupSettingsButton(View rootLayout) {
		View settingsButton = rootLayout.findViewById(R.id.settingsButton);
		settingsButton.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					logic.openSettingsView();
				}
			});
	}

	private void setupGoButton(View rootLayout) {
		Button goButton = (Button)rootLayout.findViewById(R.id.goButton);
		goButton.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					// Go calls rotate() with accepted false, so pressing it on the back side acts
					// like a rejection.
					if (!animationStarted) {
						rotate();
					}
				}
			});
	}

	private void setupAcceptButton(View rootLayout) {
		Button acceptButton = (Button)rootLayout.findViewById(R.id.acceptButton);
		acceptButton.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					if (!animationStarted) {
						rotate(true);
					}
				}
			});
	}

	private void setupRejectButton(View rootLayout) {
		Button rejectButton = (Button)rootLayout.findViewById(R.id.rejectButton);
		rejectButton.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					if (!animationStarted) {
						rotate(false);
					}
				}
			});
	}

	/**
	 * A null word list from the model is replaced by an empty one, so callers can call size()
	 * without a null check.
	 */
	protected List<Word> getWordsList() {
		List<Word> result = context.getModel().getWords();
		if (result == null) {
			result = new ArrayList<Word>();
		}
		return result;
	}

	private void setupAddToWordBankButton(View rootLayout) {
		addToWordBankButton = (Button)rootLayout.findViewById(R.id.addToWordBankButton);
		addToWordBankButton.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					// The refresh that follows lets refreshButtons ask logic again, so the button
					// can be disabled once the bank holds the word.
					logic.addWordToWordBank(currentWord);
					refresh();
				}
			});
	}

	@Override
	public void refresh() {
		// refresh can run before beforeShow, for example from the word-bank button, so it builds
		// the widgets first when needed.
		if (isProxy()) {
			getView();
		}

		// getWordNumber is 1-based and 0 when there is no current word, so an empty deck shows 0
		// and 0 as the counter's arguments.
		int wordNumber = getWordNumber();
		cardCounterTextView.setText(
				MessageFormat.format(context.getString(R.string.flashcardCounterText),
						Integer.toString(wordNumber), Integer.toString(wordsQueue.size())));

		prepareDataForList();

		// Only the visible list is redrawn; the hidden one is redrawn when a later refresh finds
		// it on show.
		if (frontSide) {
			frontSideListView.invalidateViews();
			frontSideListView.setFocusable(true);
		} else {
			backSideListView.invalidateViews();
			backSideListView.setFocusable(true);
		}

		// preload word track
		if (currentWord != null) {
			// Passing the file to logic before the user taps the audio row lets playback start
			// from the prepared track.
			logic.prepareWordTrack(currentWord.getMp3Filename());
		}

		refreshButtons();
	}

	/**
	 * The rows depend on three things: the side shown, the configuration's language layout (single
	 * language, two extra fields, or one) and the question type. The back side shows the fields
	 * that the front side did not.
	 */
	private void prepareDataForList() {
		dataForListView.clear();
		if (currentWord != null) {

			if (frontSide) {

				if (ConfigurationUtils.isSingleLanguage(context.getConfiguration())) {

					switch (getQuestionType()) {
						case 0:
							dataForListView.add(new FlashcardWordText(0, currentWord.getEnglish()));
							break;
						case 1:
							dataForListView.add(new FlashcardWordAudio(0, currentWord.getMp3Filename()));
							break;
					}

				} else if (ConfigurationUtils.isOther2Field(context.getConfiguration())) {

					switch (getQuestionType()) {
						case 0:
							dataForListView.add(new FlashcardWordText(0, currentWord.getOther1()));
							break;
						case 1:
							dataForListView.add(new FlashcardWordText(0, currentWord.getOther2()));
							break;
						case 2:
							dataForListView.add(new FlashcardWordText(0, currentWord.getEnglish()));
							break;
						case 3:
							dataForListView.add(new FlashcardWordAudio(0, currentWord.getMp3Filename()));
							break;
					}

				} else {
				  switch (getQuestionType()) {
						case 0:
							dataForListView.add(new FlashcardWordText(0, currentWord.getOther1()));
							break;
						case 1:
							dataForListView.add(new FlashcardWordText(0, currentWord.getEnglish()));
							break;
						case 2:
							dataForListView.add(new FlashcardWordAudio(0, currentWord.getMp3Filename()));
							break;
					}
				}

			} else {

				if (ConfigurationUtils.isSingleLanguage(context.getConfiguration())) {

					switch (getQuestionType()) {
						case 0:
							dataForListView.add(new FlashcardWordAudio(0, currentWord.getMp3Filename()));
							break;
						case 1:
							dataForListView.add(new FlashcardWordText(0, currentWord.getEnglish()));
							break;
					}

				} else if (ConfigurationUtils.isOther2Field(context.getConfiguration())) {

					// Item ids are fixed by field: 0 for other1, 1 for other2, 2 for English and 3
					// for audio, so the back side skips exactly the id the question used.
					switch (getQuestionType()) {
						case 0:
							dataForListView.add(new FlashcardWordText(1, currentWord.getOther2()));
							dataForListView.add(new FlashcardWordText(2, currentWord.getEnglish()));
							dataForListView.add(new FlashcardWordAudio(3, currentWord.getMp3Filename()));
							break;
						case 1:
							dataForListView.add(new FlashcardWordText(0, currentWord.getOther1()));
							dataForListView.add(new FlashcardWordText(2, currentWord.getEnglish()));
							dataForListView.add(new FlashcardWordAudio(3, currentWord.getMp3Filename()));
							break;
						case 2:
							dataForListView.add(new FlashcardWordText(0, currentWord.getOther1()));
							dataForListView.add(new FlashcardWordText(1, currentWord.getOther2()));
							dataForListView.add(new FlashcardWordAudio(3, currentWord.getMp3Filename()));
							break;
						case 3:
							dataForListView.add(new FlashcardWordText(0, currentWord.getOther1()));
							dataForListView.add(new FlashcardWordText(1, currentWord.getOther2()));
							dataForListView.add(new FlashcardWordText(2, currentWord.getEnglish()));
							break;
					}

				} else {

					switch (getQuestionType()) {
						case 0:
							dataForListView.add(new FlashcardWordText(2, currentWord.getEnglish()));
							dataForListView.add(new FlashcardWordAudio(3, currentWord.getMp3Filename()));
							break;
						case 1:
							dataForListView.add(new FlashcardWordText(0, currentWord.getOther1()));
							dataForListView.add(new FlashcardWordAudio(3, currentWord.getMp3Filename()));
							break;
						case 2:
							dataForListView.add(new FlashcardWordText(0, currentWord.getOther1()));
							dataForListView.add(new FlashcardWordText(2, currentWord.getEnglish()));
							break;
					}
				}

			}
		}
	}

	/**
	 * With no current word the button keeps whatever enabled state it had before.
	 */
	private void refreshButtons() {
		if (currentWord != null) {
			addToWordBankButton.setEnabled(!logic.isWordBankContainWord(currentWord.getId()));
		}
	}

	/**
	 * Finds the current card by id, not by reference. For example, a current id at queue index 2
	 * returns 3; a null currentWord or an id not in the queue returns 0.
	 */
	private int getWordNumber() {
		int result = 0;
		for (int index = 0; index < wordsQueue.size(); index++) {
			Word word = wordsQueue.get(index);
			if (currentWord != null) {
				if (word.getId() == currentWord.getId()) {
					result = index + 1;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Used by the Go button; see setupGoButton for what false means on the back side.
	 */
	private void rotate() {
		rotate(false);
	}

	private Animation inAnimation = null;
	private Animation outAnimation = null;

	/**
	 * Built once and reused, so the pivot stays at the switcher's centre as measured at the first
	 * flip.
	 */
	private Animation getInAnimation() {
		if (inAnimation == null) {
			float centerX = switcher.getWidth() / 2.0f;
			float centerY = switcher.getHeight() / 2.0f;
			// Turns the incoming side from -90 degrees edge-on to flat, pivoting on the switcher's
			// centre.
			inAnimation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
			// The 500 ms offset matches the out animation's 500 ms duration, so the new side
			// starts turning in only once the old one has turned edge-on; the flip lasts about
			// 1000 ms in all.
			inAnimation.setStartOffset(500);
			inAnimation.setDuration(500);
			inAnimation.setInterpolator(new DecelerateInterpolator());
			inAnimation.setAnimationListener(
		    	new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
					}
				  	public void onAnimationRepeat(Animation animation) {
				  	}
				  	public void onAnimationEnd(Animation animation) {
						animationStarted = false;
				  	}
			  	});
		}
		return inAnimation;
	}

	/**
	 * Turns the outgoing side from flat to 90 degrees in 500 ms, speeding up as it goes; it has no
	 * listener, because the in animation ends the flip.
	 */
	private Animation getOutAnimation() {
		if (outAnimation == null) {
			float centerX = switcher.getWidth() / 2.0f;
			float centerY = switcher.getHeight() / 2.0f;
			outAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, true);
			outAnimation.setDuration(500);
			outAnimation.setInterpolator(new AccelerateInterpolator());
		}
		return outAnimation;
	}

	/**
	 * Set by rotate and cleared when the in animation ends, so button presses are ignored during a
	 * flip.
	 */
	protected boolean animationStarted = false;

	/**
	 * The switcher's animations are set again on each call because orientationChanged and
	 * activated clear them for their instant switches.
	 */
	private void rotate(boolean accepted) {
		animationStarted = true;
		switcher.setInAnimation(getInAnimation());
		switcher.setOutAnimation(getOutAnimation());
		if (frontSide) {
			switcher.showNext();
		} else {
			switcher.showPrevious();
		}
		// The card data changes right away while the animation plays, so the incoming side is
		// already filled in when it turns into view.
		changeSide(accepted);
	}

	/**
	 * Front to back only reveals the answer. Back to front advances the card when it was accepted,
	 * or sends it to the end of the queue when it was rejected.
	 */
	private void changeSide(boolean accepted) {
		if (frontSide) {
			frontSide = false;
			refresh();
		} else {
			// Zero-based index of the current card in wordsQueue.
			int currentIndex = getWordNumber() - 1;
			if (wordsQueue.isEmpty()) {
				// No card to go on to: the front side shows again.
			} else if (accepted) {
				// Accepting the last card wraps around. For example, with 5 cards, index 4 is at
				// least 4, so the congratulation dialog opens and the drill goes back to index 0.
				if (currentIndex >= (wordsQueue.size() - 1)) {
					AlertDialog alert = new AlertDialog.Builder(context.getActivity()).create();
					alert.setIcon(R.drawable.info_dialog_icon);
					alert.setTitle(R.string.flashCardsCaption);
					alert.setMessage(context.getString(R.string.flashCardsFinishedCongratulations));
					alert.setButton(context.getString(R.string.okButton),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});
					alert.show();
					currentIndex = 0;
				} else {
					currentIndex++;
				}
				currentWord = wordsQueue.get(currentIndex);
			} else {
				// Moves the rejected card to the end, and the card that slides into its slot
				// becomes current. For example, [A, B, C] with B current becomes [A, C, B] with C
				// current.
				wordsQueue.add(wordsQueue.get(currentIndex));
				wordsQueue.remove(currentIndex);
				currentWord = wordsQueue.get(currentIndex);
			}
			// Both paths that leave the back side end here, so the next refresh builds front-side
			// rows.
			frontSide = true;
			refresh();
		}
	}

	/**
	 * Set by stopListener and cleared by resumeListener; it is read only by the two list click
	 * handlers.
	 */
	protected boolean stopListener = false;

	@Override
	public void stopListener() {
		stopListener = true;
	}

	@Override
	public void resumeListener() {
		stopListener = false;
	}

	/**
	 * Rebuilds the widgets for the new orientation, then moves the switcher to the back child
	 * without animation when the card was showing its back.
	 */
	@Override
	public View orientationChanged() {
		resetView();
		View result = getView();
		if (!frontSide) {
			switcher.setInAnimation(null);
			switcher.setOutAnimation(null);
			switcher.showNext();
		}
		refresh();
		return result;
	}

	/**
	 * Rebuilds the queue only when the questions order setting differs from the one used for the
	 * current queue, so returning from settings with the order unchanged keeps the drill's
	 * position.
	 */
	@Override
	public void activated() {
		// The switcher is turned back to the front without animation so that it matches frontSide
		// before the new queue is shown.
		if (getQuestionsOrder() != currentQuestionsOrder) {
			if (!frontSide) {
				switcher.setInAnimation(null);
				switcher.setOutAnimation(null);
				switcher.showPrevious();
			}
			frontSide = true;
			initWordsQueue();
			refresh();
		}
	}

	@Override
	public void focus() {
		initialize();
		frontSideListView.requestFocus();
	}

}
