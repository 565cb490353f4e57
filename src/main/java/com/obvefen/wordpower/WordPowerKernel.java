/*
 * Runs the WordPower application as a single injected object: start() decides whether the
 * word-bank database and settings live on internal storage or the SD card, then initialize()
 * copies the asset databases, loads categories into the shared model, builds the five tabs and
 * installs the categories list as the root navigation command. Tab clicks and list-item clicks
 * then build NavigationCommands and either push them or return to a matching one on the navigation
 * stack, using a comparator that treats related views as one family. The application model, the
 * Settings store and flags such as inWordBank and alertIsOpened are shared by these handlers.
 * Audio runs on worker threads: a speex asset is decoded to a WAV file on one thread and played on
 * another, and a timer thread caps recording length. Each DAO call is bracketed by opening and
 * closing the matching connection.
 */
package com.obvefen.wordpower;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvazo.Kernel;
import com.norvazo.utils.FSUtils;
import com.norvazo.utils.FileUtils;
import com.norvazo.utils.MemoryUtils;
import com.norvazo.utils.ReusableThreadWrapper;
import com.norvazo.utils.Settings;
import com.norvazo.utils.ViewUtils;
import com.norvazo.view.navigation.ActivationListener;
import com.norvazo.view.navigation.NavigationCommand;
import com.norvazo.view.navigation.NavigationCommandFactory;
import com.norvazo.view.navigation.NavigationManager;
import com.norvazo.view.navigation.NavigationTransitionFactory;
import com.norvazo.view.navigation.OrientationChangedListener;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.obvefen.wordpower.context.ApplicationContext;
import com.obvefen.wordpower.dao.CategoryDAO;
import com.obvefen.wordpower.dao.WordBankDAO;
import com.obvefen.wordpower.dao.WordDAO;
import com.obvefen.wordpower.data.Category;
import com.obvefen.wordpower.data.Word;
import com.obvefen.wordpower.speex.JSpeexDec;
import com.obvefen.wordpower.view.AllCategoriesView;
import com.obvefen.wordpower.view.CategoriesView;
import com.obvefen.wordpower.view.CustomizableTabWidget;
import com.obvefen.wordpower.view.DetailsView;
import com.obvefen.wordpower.view.FlashcardsView;
import com.obvefen.wordpower.view.InfoView;
import com.obvefen.wordpower.view.OnItemClickedListener;
import com.obvefen.wordpower.view.SearchView;
import com.obvefen.wordpower.view.SettingsView;
import com.obvefen.wordpower.view.StartPageView;
import com.obvefen.wordpower.view.TabWidget;
import com.obvefen.wordpower.view.TabWidgetHolder;
import com.obvefen.wordpower.view.WordBankView;
import com.obvefen.wordpower.view.WordsView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.apache.commons.logging.Log;

/**
 * WordPower kernel.
 *
 */
@Singleton
public class WordPowerKernel implements Kernel, Logic {

	/**
	 * Set while an empty-word-bank or no-category alert is showing, so that another activation of
	 * the same command does not stack a second dialog. The dialog's OK and cancel handlers clear
	 * it, and opening the word bank or flashcards tab resets it to false first.
	 */
	private boolean alertIsOpened;

	public boolean isAlertIsOpened() {
		return alertIsOpened;
	}

	public void setAlertIsOpened(boolean alertIsOpened) {
		this.alertIsOpened = alertIsOpened;
	}

	@Inject
	public void setLog(Log log) {
		this.log = log;
	}

	private Log log;

	/**
	 * View utils.
	 */
	private ViewUtils viewUtils;

	/**
	 * Injects a new ViewUtils implementation.
	 * 
	 * @param viewUtils
	 *            new ViewUtils implementation.
	 */
	@Inject
	public void setViewUtils(ViewUtils viewUtils) {
		this.viewUtils = viewUtils;
	}

	@Inject
	public void setNavigationTransitionFactory(
			NavigationTransitionFactory navigationTransitionFactory) {
		this.navigationTransitionFactory = navigationTransitionFactory;
	}

	private NavigationTransitionFactory navigationTransitionFactory;

	/**
	 * Navigation manager.
	 */
	private NavigationManager navigationManager;

	/**
	 * Sets navigation manager.
	 * 
	 * @param navigationManager
	 *            navigation manager.
	 */
	@Inject
	public void setNavigationManager(NavigationManager navigationManager) {
		this.navigationManager = navigationManager;
	}

	/**
	 * Navigation command factory.
	 */
	private NavigationCommandFactory navigationCommandFactory;

	/**
	 * Provides a new implementation of navigation command factory.
	 * 
	 * @param navigationCommandFactory
	 *            implementation of navigation command factory.
	 */
	@Inject
	public void setNavigationCommandFactory(
			NavigationCommandFactory navigationCommandFactory) {
		this.navigationCommandFactory = navigationCommandFactory;
	}

	@Inject
	public void setStartPageView(StartPageView startPageView) {
		this.startPageView = startPageView;

	}

	/**
	 * Provides a new implementation of tab widget holder.
	 * 
	 * @param tabWidgetHolder
	 *            implementation of tab widget holder.
	 */
	@Inject
	public void setTabWidgetHolder(TabWidgetHolder tabWidgetHolder) {
		this.tabWidgetHolder = tabWidgetHolder;
	}

	@Inject
	public void setInfoView(InfoView infoView) {
		this.infoView = infoView;
	}

	private StartPageView startPageView;

	private TabWidgetHolder tabWidgetHolder;

	private InfoView infoView;

	/**
	 * Categories view.
	 */
	private CategoriesView categoriesView;

	/**
	 * All categories view.
	 */
	private AllCategoriesView allCategoriesView;

	/**
	 * Each of these flags makes its init method register the item-click listener only once.
	 * openWordsListView and the other open methods run on every visit, and without the flag each
	 * visit would register another listener on the same view.
	 */
	private boolean wordsViewInited = false;

	private boolean allCategoriesViewInited = false;

	/**
	 * Sets all categories view.
	 * 
	 * @param allCategoriesView
	 *            all categories view.
	 */
	@Inject
	public void setAllCategoriesView(AllCategoriesView allCategoriesView) {
		this.allCategoriesView = allCategoriesView;
	}

	/**
	 * Index of the tab currently drawn wider than the others. -1 means none has been widened yet,
	 * and extendTabWidth then skips the restore step.
	 */
	private int previousTabIndex = -1;

	/**
	 * The width the widened tab had before it was widened; it is written back to that tab when
	 * another tab is selected.
	 */
	private int previousTabWidth = -1;

	private boolean searchViewInited = false;

	/**
	 * Name of the speex asset whose WAV decode last finished. It is written only after decode
	 * returns true, so playback compares it with the requested name to know whether the WAV file
	 * on the card holds that word.
	 */
	private String preparedSpeexFilename = "";

	/**
	 * Guards preparedSpeexFilename, which the preparing thread writes and the UI and playing
	 * threads read.
	 */
	private Object preparedSpeexFilenameLockObject = new Object();

	/**
	 * Name of the speex asset the preparing thread is working on, set before the copy starts.
	 * prepareWordTrack compares it to decide whether a running preparation can be kept.
	 */
	private String preparingSpeexFilename = "";

	private Object preparingSpeexFilenameLockObject = new Object();

	private FlashcardsView wordBankFlashcardsView;

	@Inject
	public void setWordBankFlashcardsView(
			@Named("wordBankFlashcardsView") FlashcardsView wordBankFlashcardsView) {
		this.wordBankFlashcardsView = wordBankFlashcardsView;
	}

	private WordBankView wordBankView;

	@Inject
	public void setWordsFlashcardsView(
			@Named("wordsFlashcardsView") FlashcardsView wordsFlashcardsView) {
		this.wordsFlashcardsView = wordsFlashcardsView;
	}

	private FlashcardsView wordsFlashcardsView;

	private WordBankDAO wordBankDAO;

	private boolean wordBankViewInited = false;

	/**
	 * Groups of view ids that navigation treats as one place. getSimilarViewLists builds it lazily
	 * on first use, after all views have been injected.
	 */
	private List<Set<Integer>> similarViewList;

	@Inject
	public void setWordBankView(WordBankView wordBankView) {
		this.wordBankView = wordBankView;
	}

	@Inject
	public void setWordBankDAO(WordBankDAO wordBankDao) {
		this.wordBankDAO = wordBankDao;
	}

	/**
	 * Reused for every recording: each use goes through reset(), configuration, prepare() and
	 * start(), and ends with stop() and reset().
	 */
	private MediaRecorder recorder = new MediaRecorder();

	/**
	 * The user's own recording and word pronunciation use separate players, so resetting one for a
	 * new track does not touch the other. setVolume applies the same level to both.
	 */
	private MediaPlayer mediaPlayerForPlaybackButton = new MediaPlayer();

	private MediaPlayer mediaPlayerForListenButton = new MediaPlayer();

	/**
	 * Timer that ends a recording once it reaches getRecordMaxDuration();
	 * getRecordMaxDurationThread creates it on first use.
	 */
	private ReusableThreadWrapper recordMaxDurationThread = null;

	/**
	 * Maximum recording length in seconds, read from the configuration on first use; -1 means it
	 * has not been read yet.
	 */
	private int recordMaxDuration = -1;

	/**
	 * Playback volume as a fraction. setVolume keeps it between Const.minVolume and
	 * Const.maxVolume, and settings store it as a whole percentage.
	 */
	private double volume;

	/**
	 * Listener from the latest recordAudioTrack call. The timer thread calls its stopped() when it
	 * ends a recording on its own.
	 */
	private Logic.RecordPlaybackListener recordListener = null;

	/**
	 * Read and written under recordingLockObject because both the timer thread and the UI thread
	 * touch it. playbacking follows the same rule with playbackingLockObject.
	 */
	private boolean recording = false;

	/**
	 * True while the word-bank list or a word-bank details view is the active command.
	 * openFlashcardsView reads it to choose between the word-bank deck and the category deck.
	 */
	private boolean inWordBank = false;

	private boolean playbacking = false;

	private Object recordingLockObject = new Object();

	private Object playbackingLockObject = new Object();

	/**
	 * Status codes returned by checkSDCard: no card, a card with more free space than requested,
	 * and a card without enough space.
	 */
	private static final int noSDCard = 0;

	private static final int SDCardIsOk = 1;

	private static final int noEnoughSpace = 2;

	private Word currentWordForLite = null;

	/**
	 * Limits read lazily from the configuration and passed to checkSDCard before recording and
	 * before preparing a pronunciation track; -1 means not read yet.
	 */
	private int maxRecordingFileSize = -1;
	private int maxAudioTrackFileSize = -1;

	@Inject
	public void setSettingsView(SettingsView settingsView) {
		this.settingsView = settingsView;
	}

	private SettingsView settingsView;

	@Inject
	public void setSettings(Settings settings) {
		this.settings = settings;
	}

	@Inject
	public void setSearchDetailsView(
			@Named("searchDetailsView") DetailsView searchDetailsView) {
		this.searchDetailsView = searchDetailsView;
	}

	private Settings settings;

	private DetailsView searchDetailsView;

	@Inject
	public void setSearchView(SearchView searchView) {
		this.searchView = searchView;
	}

	private SearchView searchView;

	@Inject
	public void setWordBankDetailsView(
			@Named("wordBankDetailsView") DetailsView wordBankDetailsView) {
		this.wordBankDetailsView = wordBankDetailsView;
	}

	private DetailsView wordBankDetailsView;

	/**
	 * Sets words view.
	 * 
	 * @param wordsView
	 *            words view.
	 */
	@Inject
	public void setWordsView(WordsView wordsView) {
		this.wordsView = wordsView;
	}

	/**
	 * Words view.
	 */
	private WordsView wordsView;

	@Inject
	public void setFsUtils(FSUtils fsUtils) {
		this.fsUtils = fsUtils;
	}

	/**
	 * FS utils.
	 */
	private FSUtils fsUtils;

	@Inject
	public void setWordDAO(WordDAO wordDAO) {
		this.wordDAO = wordDAO;
	}

	/**
	 * Word DAO.
	 */
	private WordDAO wordDAO;

	@Inject
	public void setCategoryDAO(CategoryDAO categoryDAO) {
		this.categoryDAO = categoryDAO;
	}

	/**
	 * Category DAO.
	 */
	private CategoryDAO categoryDAO;

	@Inject
	public void setDetailsView(@Named("wordsDetailsView") DetailsView detailsView) {

		this.detailsView = detailsView;
	}

	/**
	 * Details view.
	 */
	private DetailsView detailsView;

	@Inject
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}

	@Inject
	public void setCategoriesView(CategoriesView categoriesView) {
		this.categoriesView = categoriesView;
	}

	/**
	 * Worker that plays pronunciation tracks one after another. playWordTrack's launcher thread
	 * creates it on first use.
	 */
	private ReusableThreadWrapper playingThread;

	/**
	 * Worker that copies a speex asset to the card and decodes it to WAV. prepareWordTrack and the
	 * playing thread share it.
	 */
	private ReusableThreadWrapper preparingThread;

	/**
	 * Application context.
	 */
	private ApplicationContext context;

	/**
	 * Creates a tab.
	 * 
	 * @param label
	 *            label.
	 * 
	 * @param tabWidget
	 *            tab widget to which the tab will be added.
	 * 
	 * @return a new tab.
	 */
	private View createTab(String label, TabWidget tabWidget, int imgResource) {
		// The indicator is inflated with tabWidget as parent but not attached, so it gets layout
		// params of the tab widget's type. initTabs and extendTabWidth read and change
		// getLayoutParams().width, which needs those params to exist.
		LayoutInflater inflater;
		inflater = (LayoutInflater) context.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.tab_indicator, tabWidget, false);
		TextView tv = (TextView) view.findViewById(R.id.title);
		tv.setText(label);
		ImageView iv = (ImageView) view.findViewById(R.id.icon);
		iv.setImageResource(imgResource);
		return view;
	}

	private void initActivity() {
		// The content view has to be set before any findViewById call below, because the tab
		// widget and the placeholder come from this layout.
		context.getActivity().setContentView(R.layout.main);

		final TabWidget tabWidget = (TabWidget) context.getActivity()
				.findViewById(R.id.tabs);
		// The tab widget is kept in the holder so orientationChanged can reach it later.
		tabWidgetHolder.setTabWidget(tabWidget);

		View navigationManagerPlaceHolder = context.getActivity().findViewById(
				R.id.navigationManagerPlaceHolder);
		// The navigation manager's view replaces the placeholder in the layout, so each view that
		// navigation shows appears in that slot.
		viewUtils.replacePlaceHolderView(navigationManagerPlaceHolder,
				navigationManager.getView());

		initTabs(tabWidget);
	}

	private void initVolumeOfMediaPlayers() {
		try {
			// The setting holds a whole percentage: "75" gives 75 / 100.0f = 0.75. A missing or
			// non-numeric value throws NumberFormatException and falls back to the default volume.
			int v = Integer.valueOf(settings.getValue(Const.volumeKey));
			volume = v / 100.0f;
		} catch (NumberFormatException e) {
			volume = Const.defaultVolume;
		}
		// A parsed value outside Const.minVolume..Const.maxVolume is replaced by the default, not
		// clamped the way setVolume would clamp it.
		if (volume < Const.minVolume || volume > Const.maxVolume) {
			volume = Const.defaultVolume;
		}
		// setVolume applies the value to both players and writes it back to settings, so the
		// stored value is rewritten on every start.
		setVolume(volume);
	}

	public void setVolume(double value) {
		// Out-of-range values are clamped, not rejected, so callers may pass any double.
		if (value < Const.minVolume) {
			value = Const.minVolume;
		}
		if (value > Const.maxVolume) {
			value = Const.maxVolume;
		}
		this.volume = value;

		// Both stereo channels of both players get the same level.
		mediaPlayerForListenButton.setVolume((float) volume, (float) volume);
		mediaPlayerForPlaybackButton.setVolume((float) volume, (float) volume);
		// Stored as a whole percentage truncated by the int cast, so 0.75 becomes "75". save()
		// runs on every call.
		settings.setValue(Const.volumeKey, Integer.toString((int) (value * 100)));
		settings.save();
	}

	/**
	 * Initializes tabs.
	 */
	private void initTabs(final TabWidget tabWidget) {
		// The tab indices in Const must match the order of the addView calls below: home,
		// flashcards, word bank, search, info.
		View view;
		tabWidget.addView(createTab(context.getString(R.string.homeTabName),
				tabWidget, R.drawable.home));
		tabWidget.addView(createTab(context
				.getString(R.string.flashcardsTabName), tabWidget,
				R.drawable.flashcards));
		tabWidget.addView(createTab(context.getString(R.string.wordBankTabName),
				tabWidget, R.drawable.wordbank));
		tabWidget.addView(createTab(context.getString(R.string.searchTabName),
				tabWidget, R.drawable.search));
		tabWidget.addView(createTab(context.getString(R.string.infoTabName),
				tabWidget, R.drawable.help));

		// Startup selects and widens the home tab directly, doing what extendTabWidth does on
		// later changes. previousTabIndex and previousTabWidth therefore already describe the home
		// tab when the first change arrives.
		tabWidget.focusCurrentTab(Const.homeTabIndex, false);

		view = tabWidget.getChildAt(Const.homeTabIndex);
		previousTabWidth = view.getLayoutParams().width;
		previousTabIndex = Const.homeTabIndex;
		view.getLayoutParams().width = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Const.selectedTabWidth, context
						.getActivity().getResources().getDisplayMetrics());
		view.requestLayout();

		tabWidget.setClickRequired(true);
		tabWidget.setTabSelectionListener(new CustomizableTabWidget.OnTabSelectionChanged() {

			// Every selection change resizes the tabs, but a view is opened only when clicked is
			// true; a change without a click only moves the wide tab.
			public void onTabSelectionChanged(int tabIndex, boolean clicked) {
				extendTabWidth(tabWidget, tabIndex);
				if (clicked) {
					if (tabIndex == Const.wordBankTabIndex) {
						openWordBankView();
					} else if (tabIndex == Const.flashCardsTabIndex) {
						openFlashcardsView();
					} else if (tabIndex == Const.homeTabIndex) {
						openHomeTab();
					} else if (tabIndex == Const.infoTabIndex) {
						openInfoTab();
					} else if (tabIndex == Const.searchTabIndex) {
						openSearchTab();

					}
				}
			}

		});

	}

	/**
	 * Fills collection of categories.
	 */
	private void fillCategories() {
		// Rebuilds the model's category list from the words database and adds a synthetic category
		// that covers all words.
		context.getWordsConnection().openForRead();
		try {
			Collection<Category> categories;
			// The list is cleared first so that running this again does not duplicate categories.
			context.getModel().getCategories().clear();
			categories = categoryDAO.getCategories();
			context.getModel().getCategories().addAll(categories);
			// The total is the sum of the per-category counts: categories with 10 and 25 words
			// give an all-words category of 35.
			int wordsCount = 0;
			for (Category category : context.getModel().getCategories()) {
				wordsCount += category.getWordsCount();
			}
			// Its id is -1, and the click handler in initRootView opens the all-categories view
			// when it receives id -1.
			context.getModel().setAllCategory(
					new Category(
							-1,
							context.getString(R.string.allCategoriesText),
							wordsCount));
		} finally {
			// The connection is closed in finally, so a DAO failure still releases it. The same
			// open, try, finally-close pattern wraps each database access in this class.
			context.getWordsConnection().close();
		}
	}

	/**
	 * Returns noSDCard when no card is available. Otherwise it returns noEnoughSpace unless the
	 * free external space is strictly greater than availableSpaceForOk, in which case it returns
	 * SDCardIsOk. Example: with a limit of 1000 and exactly 1000 free, the result is
	 * noEnoughSpace.
	 */
	public int checkSDCard(int availableSpaceForOk) {
		int result = noSDCard;
		if (MemoryUtils.isSDCardAvailable()) {
			result = noEnoughSpace;
			if (MemoryUtils.getAvailableExternalMemorySize() > availableSpaceForOk) {
				result = SDCardIsOk;
			}
		}
		return result;
	}

	@Override
	public void start() {

		// The data directory is created first, when a card is present, so later file work on the
		// external path finds it.
		createWordPowerDataDirOnSDCard();

		newStart();
	}

	private void newStart() {
		// Four outcomes: internal data plus a usable card asks whether to move the data; internal
		// data without a usable card stays where it is; no internal data with a usable card
		// switches to the card; neither ends the activity. Where dialogs are shown, the paths that
		// keep the app running call initialize() from the dialog handlers.
		if (haveDataOnInternalStorage()) {
			// The move is offered only when the card has more free space than Const.databasesSize.
			if (checkSDCard(Const.databasesSize) == SDCardIsOk) {
				AlertDialog alertDialog = new AlertDialog.Builder(context
						.getActivity()).create();
				alertDialog.setIcon(R.drawable.alert_dialog_icon);
				alertDialog.setTitle(MessageFormat.format(
						context.getString(R.string.infoCaption),
						getVersionNumber()));
				alertDialog.setMessage(context
						.getString(R.string.moveDataToSDCard));
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context
						.getString(R.string.yesButton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// Checks whether a word-bank database already exists on the card
								// before moving.
								File newFile = new File(context
										.getExternalDataPath()
										+ context
												.getConfiguration()
												.getValue(
														Const.wordBankDatabaseNameKey));
								if (newFile.exists()) {
									AlertDialog alertDialog2 = new AlertDialog.Builder(
											context.getActivity()).create();
									alertDialog2
											.setIcon(R.drawable.alert_dialog_icon);
									alertDialog2.setTitle(MessageFormat.format(
											context.getString(R.string.infoCaption),
											getVersionNumber()));
									alertDialog2
											.setMessage(context
													.getString(R.string.rewriteDataOnSDCard));
									alertDialog2
											.setButton(
													DialogInterface.BUTTON_POSITIVE,
													context.getString(R.string.yesButton),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.dismiss();
															// The card copy is deleted first because
															// moveDBAndSettingsToSDCard does nothing when the
															// destination database exists; without this step the
															// overwrite the user agreed to would not take place.
															removeDBOnSDCard();
															moveDBAndSettingsToSDCard();
															// The storage flag is switched only after the files
															// have moved, and before initialize() runs.
															setUseSDCard(true);
															initialize();
														}
													});
									alertDialog2
											.setButton(
													DialogInterface.BUTTON_NEGATIVE,
													context.getString(R.string.noButton),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															dialog.dismiss();
															// Declining the overwrite leaves the data on
															// internal storage and the storage flag unchanged;
															// the user is told, and startup continues.
															showDBIsNotMoved();
															initialize();
														}
													});
									alertDialog2
											.setOnCancelListener(new DialogInterface.OnCancelListener() {
												public void onCancel(
														DialogInterface dialog) {
													showDBIsNotMoved();
													initialize();
												}

											});
									alertDialog2.show();
								} else {
									// No copy exists on the card, so the data is moved without
									// asking again.
									moveDBAndSettingsToSDCard();
									setUseSDCard(true);
									initialize();
								}
							}
						});
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context
						.getString(R.string.noButton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// Declining the move keeps internal storage and continues startup.
								initialize();
							}
						});
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						initialize();
					}

				});
				alertDialog.show();
			} else {
				initialize();
			}
		} else if (checkSDCard(Const.databasesSize) == SDCardIsOk) {
			// A fresh install with a usable card keeps its data on the card from the start.
			setUseSDCard(true);
			initialize();
		} else {
			// Without internal data and without a usable card the app stops: both OK and cancel
			// finish the activity.
			AlertDialog alertDialog = new AlertDialog.Builder(context.getActivity())
					.create();
			alertDialog.setIcon(R.drawable.alert_dialog_icon);
			alertDialog.setTitle(MessageFormat.format(
					context.getString(R.string.infoCaption), getVersionNumber()));
			alertDialog
					.setMessage(context.getString(R.string.sdCardIsNotAvailable));
			alertDialog.setButton(context.getString(R.string.okButton),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							context.getActivity().finish();
						}
					});
			alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					context.getActivity().finish();
				}

			});
			alertDialog.show();
		}
	}

	/**
	 * Switching to the card also creates the data directory there before the context flag changes.
	 */
	private void setUseSDCard(boolean value) {
		if (value) {
			createWordPowerDataDirOnSDCard();
		}
		context.setUseSDCard(value);

	}

	private void createWordPowerDataDirOnSDCard() {
		if (MemoryUtils.isSDCardAvailable()) {
			File dbDir = new File(context.getExternalDataPath());
			dbDir.mkdirs();
		}
	}

	private void showDBIsNotMoved() {
		AlertDialog alertDialog = new AlertDialog.Builder(context.getActivity())
				.create();
		alertDialog.setIcon(R.drawable.alert_dialog_icon);
		alertDialog.setTitle(MessageFormat.format(
				context.getString(R.string.infoCaption), getVersionNumber()));
		alertDialog
				.setMessage(context.getString(R.string.dataIsNotMovedToSDCard));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context
				.getString(R.string.okButton),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	/**
	 * Deletes only the word-bank database on the card, which lets the following
	 * moveDBAndSettingsToSDCard pass its destination check.
	 */
	protected void removeDBOnSDCard() {
		File sourceDB = new File(context.getExternalDataPath()
				+ context.getConfiguration().getValue(
						Const.wordBankDatabaseNameKey));
		if (sourceDB.exists()) {
			sourceDB.delete();
		}
	}

	protected void moveDBAndSettingsToSDCard() {
		createWordPowerDataDirOnSDCard();

		File sourceDB = new File(context.getInternalDataPath()
				+ context.getConfiguration().getValue(
						Const.wordBankDatabaseNameKey));
		// The move happens only when an internal database exists and no card database does, so
		// data already on the card is not overwritten here.
		if (sourceDB.exists()) {
			File destDB = new File(context.getExternalDataPath()
					+ context.getConfiguration().getValue(
							Const.wordBankDatabaseNameKey));
			if (!destDB.exists()) {
				File sourceSettings = new File(context.getInternalDataPath()
						+ Const.settingsFileName);
				// Settings are copied before the database, and each source is deleted only after
				// its copy call returns.
				if (sourceSettings.exists()) {
					FileUtils.copyFile(sourceSettings.getAbsolutePath(),
							context.getExternalDataPath()
									+ Const.settingsFileName);
					sourceSettings.delete();
				}
				FileUtils.copyFile(sourceDB.getAbsolutePath(),
						destDB.getAbsolutePath());
				sourceDB.delete();

				// the old recording is dropped, not copied
				File audio3gppFile = new File(context.getInternalDataPath()
						+ Const.audioTrackFileName);
				if (audio3gppFile.exists()) {
					audio3gppFile.delete();
				}

				// The words database and the cached speex and WAV files on internal storage are
				// deleted, not copied.
				File wordsDBFile = new File(context.getInternalDataPath()
						+ context.getConfiguration().getValue(
								Const.wordsDatabaseNameKey));
				if (wordsDBFile.exists()) {
					wordsDBFile.delete();
				}

				File currentSPXFile = new File(context.getInternalDataPath()
						+ Const.currentSpeexFileName);
				if (currentSPXFile.exists()) {
					currentSPXFile.delete();
				}
				File currentWAVFile = new File(context.getInternalDataPath()
						+ Const.currentWavFileName);
				if (currentWAVFile.exists()) {
					currentWAVFile.delete();
				}

			}
		}
	}

	/**
	 * Order matters. The start-page counter is bumped before prepareStartPageIfNeeded and
	 * openStartPageIfNeeded read it, and the databases are in place before fillCategories reads
	 * them. initActivity sets the layout that openStartPageIfNeeded, showMainLayout and
	 * initRootView look up.
	 */
	private void initialize() {

		initStartPageCounter();

		initDatabases();

		fillCategories();

		initVolumeOfMediaPlayers();

		// The start page is prepared before the layout is built and is added to it only
		// afterwards.
		prepareStartPageIfNeeded();

		initActivity();

		// When the start page is shown, the main layout is left as the layout defines it until
		// closeStartScreen makes it visible.
		if (!openStartPageIfNeeded()) {
			showMainLayout();
		}

		// initRootView needs the views and the navigation manager already in place, so it runs
		// last.
		initRootView();
	}

	private void oldStart() {
		initStartPageCounter();

		initDatabases();

		fillCategories();

		initVolumeOfMediaPlayers();

		prepareStartPageIfNeeded();

		initActivity();

		if (!openStartPageIfNeeded()) {
			showMainLayout();
		}

		initRootView();

	}

	/**
	 * Compares the stored date with the given one field by field. Calendar.MONTH is zero-based,
	 * and writeCurrentDateToSettings stores the same zero-based value, so the two agree. A missing
	 * or non-numeric part makes the result false.
	 */
	private boolean isPreviousDateEqualTo(Calendar calendar) {
		boolean result = false;
		String y;
		String m;
		String d;
		y = settings.getValue(Const.previousYearKey);
		m = settings.getValue(Const.previousMonthKey);
		d = settings.getValue(Const.previousDayKey);

		try {
			int year = Integer.valueOf(y);
			int month = Integer.valueOf(m);
			int day = Integer.valueOf(d);
			if (year == calendar.get(Calendar.YEAR)
					&& month == calendar.get(Calendar.MONTH)
					&& day == calendar.get(Calendar.DATE)) {
				result = true;
			}
		} catch (NumberFormatException e) {
		}
		return result;
	}

	private void fillCurrentWordForLiteVersion() {
		if (currentWordForLite == null) {
			Set<Integer> showedWordsSet;

			List<Integer> sortedListOfId;
			Calendar currentCalendar = Calendar.getInstance();
			int id = -1;
			if (isPreviousDateEqualTo(currentCalendar)) {
				id = getPreviousWordId();
			}

			if (id == -1) {
				showedWordsSet = parseShowedWords();

				sortedListOfId = loadSortedListOfWordId();

				boolean showedAppend = true;
				if (showedWordsSet.size() == sortedListOfId.size()) {
					showedAppend = false;
					showedWordsSet.clear();
				}

				Random random = new Random(System.currentTimeMillis());
				long indexNotInSet = Math.abs(random.nextLong())
						% (sortedListOfId.size() - showedWordsSet.size());

				int i = 0;
				while (indexNotInSet > 0
						|| showedWordsSet.contains(sortedListOfId.get(i))) {
					if (!showedWordsSet.contains(sortedListOfId.get(i))) {
						indexNotInSet--;
					}
					i++;
				}

				id = sortedListOfId.get(i);

				writeWordIdToShowedWords(id, showedAppend);
			}


			writeCurrentDateToSettings(currentCalendar);
			writeCurrentWordIdToSettings(id);

			context.getWordsConnection().openForRead();
			try {
				currentWordForLite = wordDAO.getWord(id);
			} finally {
				context.getWordsConnection().close();
			}
		}
		context.getModel().setCurrentWord(currentWordForLite);
	}

	/**
	 * The id is stored as text; getPreviousWordId reads it back and returns -1 when it is missing
	 * or not a number.
	 */
	private void writeCurrentWordIdToSettings(int id) {
		settings.setValue(Const.previousWordIdKey, Integer.toString(id));
		settings.save();
	}

	private int getPreviousWordId() {
		int result = -1;
		String id = settings.getValue(Const.previousWordIdKey);
		try {
			result = Integer.valueOf(id);
		} catch (NumberFormatException e) {
		}
		return result;
	}

	private void writeCurrentDateToSettings(Calendar c) {
		settings.setValue(Const.previousDayKey, Integer.toString(c
				.get(Calendar.DATE)));
		settings.setValue(Const.previousMonthKey, Integer.toString(c
				.get(Calendar.MONTH)));
		settings.setValue(Const.previousYearKey, Integer.toString(c
				.get(Calendar.YEAR)));
		settings.save();
	}

	/**
	 * Keeps a comma-separated id list. Appending 12 to "3,7" gives "3,7,12", and a trailing comma
	 * is not doubled, so "3,7," also gives "3,7,12". With append false the list restarts as just
	 * "12".
	 */
	private void writeWordIdToShowedWords(int id, boolean append) {
		String showedWords = settings.getValue(Const.alreadyShowedWordsKey);
		if (showedWords == null) {
			showedWords = "";
		}
		showedWords = showedWords.trim();
		if (append) {
			if (showedWords.length() > 0) {
				if (showedWords.charAt(showedWords.length() - 1) != ',') {
					showedWords = showedWords + ",";
				}
				showedWords = showedWords + Integer.toString(id);
			} else {
				showedWords = Integer.toString(id);
			}
		} else {
			showedWords = Integer.toString(id);
		}
		settings.setValue(Const.alreadyShowedWordsKey, showedWords);
		settings.save();
	}

	/**
	 * Reads the word ids from the words database, bracketed by open and close like the other
	 * reads.
	 */
	private List<Integer> loadSortedListOfWordId() {
		context.getWordsConnection().openForRead();
		try {
			return wordDAO.getWordsId();
		} finally {
			context.getWordsConnection().close();
		}
	}

	/**
	 * Parses the list written by writeWordIdToShowedWords into a set. "3,x,7" yields {3, 7}: the
	 * loop takes each piece before a comma and skips pieces that are not numbers, and the piece
	 * after the last comma is parsed after the loop. Empty pieces from ",," are skipped the same
	 * way.
	 */
	private Set<Integer> parseShowedWords() {
		Set<Integer> result = new HashSet<Integer>();
		String showedWords = settings.getValue(Const.alreadyShowedWordsKey);
		if (showedWords == null) {
			showedWords = "";
		}
		showedWords = showedWords.trim();
		if (showedWords.length() > 0) {
			StringBuilder sb = new StringBuilder(showedWords);
			int start = 0;
			int end;
			do {
				end = sb.indexOf(",", start);
				if (end > -1) {
					String substring = sb.substring(start, end);
					try {
						int id = Integer.valueOf(substring);
						result.add(id);
					} catch (NumberFormatException e) {
					}
					start = end + 1;
				}
			} while (end > -1);
			String substring = sb.substring(start);
			try {
				int id = Integer.valueOf(substring);
				result.add(id);
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}

	private void showMainLayout() {
		context.getActivity().findViewById(R.id.mainLayout)
				.setVisibility(View.VISIBLE);
	}

	/**
	 * The start page is prepared only when the counter is 1 or 5, values that initStartPageCounter
	 * reaches on the first and fifth start when Const.maxStartPageCounter allows them.
	 */
	private void prepareStartPageIfNeeded() {
		if (getStartPageCounter() == 1 || getStartPageCounter() == 5) {
			startPageView.prepare();
		}
	}

	/**
	 * Uses the same 1-or-5 test as prepareStartPageIfNeeded and also requires
	 * startPageView.isLanguageFound(). Only then is the page added over mainFrameLayout and true
	 * returned, which keeps initialize from showing the main layout.
	 */
	private boolean openStartPageIfNeeded() {
		boolean result = false;
		if (getStartPageCounter() == 1 || getStartPageCounter() == 5) {
			if (startPageView.isLanguageFound()) {

				ViewGroup parent = (ViewGroup) context.getActivity()
						.findViewById(R.id.mainFrameLayout);
				parent.addView(startPageView.getView());
				startPageView.focus();
				result = true;
			}
		}
		return result;
	}

	/**
	 * Shows the main layout underneath first, then removes the start page either at once or when
	 * the out animation ends.
	 */
	public void closeStartScreen(boolean animated, boolean registered) {
		showMainLayout();

		// For a registered user the counter is set to Const.maxStartPageCounter, after which
		// initStartPageCounter no longer increments it.
		if (registered) {
			settings.setValue(Const.startPageCounterKey, Integer.toString(Const.maxStartPageCounter));
			settings.save();
		}
		final ViewGroup parent = (ViewGroup) context.getActivity()
				.findViewById(R.id.mainFrameLayout);
		if (animated) {
			Animation outAnimation;

			outAnimation = AnimationUtils.loadAnimation(context.getActivity(),
					R.anim.out_animation_start_screen);
			startPageView.getView().setAnimation(outAnimation);
			outAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Removal waits for onAnimationEnd; removing the view earlier would cut the
					// animation off.
					parent.removeView(startPageView.getView());
				}
			});
			outAnimation.start();
		} else {
			parent.removeView(startPageView.getView());
		}
	}

	/**
	 * Returns 0 when the value is missing or not a number.
	 */
	private int getStartPageCounter() {
		int result = 0;
		try {
			result = Integer.valueOf(settings.getValue(Const.startPageCounterKey));
		} catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * Adds one per start while the counter is below Const.maxStartPageCounter, and saves it. A
	 * missing value counts as 0, so the first start stores 1; once the maximum is reached the
	 * value stays there.
	 */
	private void initStartPageCounter() {
		int startPageCounter = 0;
		try {
			startPageCounter = Integer.valueOf(settings
					.getValue(Const.startPageCounterKey));
		} catch (NumberFormatException e) {
		}
		log.debug("startPageCounter = " + startPageCounter);
		if (startPageCounter < Const.maxStartPageCounter) {
			startPageCounter++;
			settings.setValue(Const.startPageCounterKey, Integer
					.toString(startPageCounter));
			settings.save();
		}
	}

	/**
	 * Initializes root view.
	 */
	private void initRootView() {

		NavigationCommand rootNavigationCommand;
		// The root command shows the categories list under the home tab. Its activation clears the
		// current category, so a later flashcards visit shows the no-category alert until a
		// category or word is opened again.
		rootNavigationCommand = navigationCommandFactory.createCommand(
				Const.tabNavigationCommand,
				categoriesView.getView(), context
						.getString(R.string.categoriesCaption),
				Const.homeTabIndex);
		rootNavigationCommand.setActivationListener(new ActivationListener() {

			@Override
			public void activated(NavigationCommand navigationCommand) {
				// The list's listener is resumed on activation and stopped on deactivation, so
				// taps reach only the visible view; the other list views follow the same pairing.
				categoriesView.resumeListener();
				context.getModel().setCurrentCategory(null);
				categoriesView.focus();
			}

			@Override
			public void deactivated(NavigationCommand navigationCommand) {
				categoriesView.stopListener();
			}
		});
		navigationManager.setRootNavigationCommand(rootNavigationCommand);

		categoriesView
				.addListener(new com.obvefen.wordpower.view.OnItemClickedListener() {

					@Override
					public void onItemClicked(View view, int id, Object item) {
						// id -1 is the synthetic all-words category built by fillCategories; any
						// other item is a real Category.
						if (id == -1) {
							openAllCategoryView();
						} else {
							openWordsListView((Category) item);
						}
					}
				});
	}

	private void initRootViewForLiteVersion() {

		fillWords();

		initDetailsView();
		detailsView.beforeShow();
		detailsView.refresh();
		NavigationCommand rootNavigationCommand = navigationCommandFactory
				.createCommand(
						Const.tabNavigationCommand,
						detailsView.getView(), context.getModel().getCurrentWord()
								.getEnglish(), (OrientationChangedListener) detailsView,
						Const.homeTabIndexForLite);
		rootNavigationCommand.setActivationListener(new ActivationListener() {

			@Override
			public void activated(NavigationCommand navigationCommand) {
				detailsView.refresh();
				detailsView.focus();
			}

			@Override
			public void deactivated(NavigationCommand navigationCommand) {
			}
		});
		navigationManager.setRootNavigationCommand(rootNavigationCommand);

	}

	/**
	 * Opens 'All Category' view.
	 */
	private void openAllCategoryView() {
		// Registers the click listener if needed, then pushes a new command with a move
		// transition. Its activation clears the current category, as the root view's does.
		initAllCategoriesView();
		NavigationCommand navigationCommand;
		navigationCommand = navigationCommandFactory.createCommand(
				Const.standardNavigationCommand,
				allCategoriesView.getView(), context.getString(
						R.string.allCategoriesCaption), null);
		navigationCommand.setActivationListener(new ActivationListener() {

			@Override
			public void activated(NavigationCommand navigationCommand) {
				allCategoriesView.resumeListener();
				allCategoriesView.focus();
				context.getModel().setCurrentCategory(null);
			}

			@Override
			public void deactivated(NavigationCommand navigationCommand) {
				allCategoriesView.stopListener();
			}
		});
		navigationManager.forward(navigationCommand, navigationTransitionFactory
				.createTransition(Const.moveNavigationTransition));
	}

	protected void initAllCategoriesView() {
		// A word clicked here opens the shared details view through openDetailsView, which looks
		// up the word's category first.
		if (!allCategoriesViewInited) {
			allCategoriesView
					.addListener(new com.obvefen.wordpower.view.OnItemClickedListener() {

						@Override
						public void onItemClicked(View view, int id, Object item) {
							Word word = (Word) item;
							openDetailsView(word);
						}
					});
			allCategoriesViewInited = true;
		}
	}

	private void initWordsView() {
		if (!wordsViewInited) {
			wordsView
					.addListener(new com.obvefen.wordpower.view.OnItemClickedListener() {

						@Override
						public void onItemClicked(View view, int id, Object item) {
							log.trace("words list: item clicked");
							Word word = (Word) item;
							openDetailsView(word);
						}
					});
			wordsViewInited = true;
		}
	}

	/**
	 * Words in the word bank open the word-bank details view, not the category one.
	 */
	private void initWordBankView() {
		if (!wordBankViewInited) {
			wordBankView
					.addListener(new com.obvefen.wordpower.view.OnItemClickedListener() {

						@Override
						public void onItemClicked(View view, int id, Object item) {
							Word word = (Word) item;
							openWordBankDetailsView(word);
						}
					});
			wordBankViewInited = true;
		}
	}

	/**
	 * Search results open their own details view, which leaves the current category unchanged.
	 */
	private void initSearchView() {
		if (!searchViewInited) {
			searchView
					.addListener(new com.obvefen.wordpower.view.OnItemClickedListener() {

						@Override
						public void onItemClicked(View view, int id, Object item) {
							Word word = (Word) item;
							openSearchDetailsView(word);
						}
					});
			searchViewInited = true;
		}
	}

	protected void initDetailsView() {
	}

	protected void initSearchDetailsView() {
	}

	protected void initWordBankDetailsView() {
	}

	/**
	 * Fills collection of words of the current category.
	 */
	protected void fillWords() {
		// Requires a current category, since getCurrentCategory().getId() fails on null; this is
		// why openFlashcardsView checks for one before calling. The model's list is cleared and
		// refilled in place, so anyone holding the same list object sees the new words.
		context.getWordsConnection().openForRead();
		try {
			List<Word> wordsList;
			wordsList = context.getModel().getWords();
			wordsList.clear();
			wordsList.addAll(wordDAO.getWords(context.getModel()
					.getCurrentCategory().getId()));
		} finally {
			context.getWordsConnection().close();
		}
	}

	/**
	 * Fills collection of words of the word bank.
	 */
	protected void fillWordBank() {
		// Replaces the model's word-bank list with a fresh one from the word-bank database.
		context.getWordBankConnection().openForRead();
		try {
			context.getModel().setWordBank(wordBankDAO.getWords());
		} finally {
			context.getWordBankConnection().close();
		}
	}

	/**
	 * True when the word-bank database file exists under the application data path; newStart uses
	 * this to tell an existing install from a new one.
	 */
	private boolean haveDataOnInternalStorage() {
		boolean result = false;
		String dbName = context.getConfiguration().getValue(
				Const.wordBankDatabaseNameKey);
		File sourceDB = new File(context.getApplicationDataPath() + dbName);
		if (sourceDB.exists()) {
			result = true;
		}
		return result;
	}

	/**
	 * The two databases are copied from assets with different FSUtils calls: forceCopyFromAsset
	 * for the words database and copyFromAssetIfNotExists for the word bank. Both target
	 * getApplicationDataPath().
	 */
	private void initDatabases() {
		String dbName = context.getConfiguration().getValue(
				Const.wordsDatabaseNameKey);

		fsUtils.forceCopyFromAsset(context.getApplicationDataPath() + dbName,
				dbName);

		dbName = context.getConfiguration().getValue(
				Const.wordBankDatabaseNameKey);
		fsUtils.copyFromAssetIfNotExists(context.getApplicationDataPath()
				+ dbName, dbName);
	}

	/**
	 * Pops one level; the alert handlers call it to leave a view that has nothing to show.
	 */
	public void back() {
		navigationManager.back();
	}

	private void openWordsListView(final Category item) {
		initWordsView();

		// The category is set and the word list refilled before the command is built, because the
		// command title is read back from the current category.
		context.getModel().setCurrentCategory(item);
		fillWords();
		wordsView.refresh();

		NavigationCommand navigationCommand;
		navigationCommand = navigationCommandFactory.createCommand(
				Const.standardNavigationCommand,
				wordsView.getView(), context.getModel().getCurrentCategory()
						.getName(), null);
		navigationCommand.setActivationListener(new ActivationListener() {

			@Override
			public void activated(NavigationCommand navigationCommand) {
				wordsView.resumeListener();
				wordsView.focus();
			}

			@Override
			public void deactivated(NavigationCommand navigationCommand) {
				wordsView.stopListener();
				log.trace("words list: controls are disabled");
			}
		});
		navigationManager.forward(navigationCommand, navigationTransitionFactory
				.createTransition(Const.moveNavigationTransition));
	}

	private void openWordBankView() {

		// Opening the tab resets the alert flag so the empty-bank alert can show again on this
		// visit.
		alertIsOpened = false;

		// inWordBank is set here and again in the activation listener, and its deactivation clears
		// it.
		inWordBank = true;
		initWordBankView();
		// The word bank is reloaded on each visit, so words added from details views appear.
		fillWordBank();
		wordBankView.resetState();
		wordBankView.refresh();


		NavigationCommand navigationCommand;
		navigationCommand = navigationCommandFactory.createCommand(
				Const.tabNavigationCommand,
				wordBankView.getView(), context
						.getString(R.string.wordBankCaption),
				Const.wordBankTabIndex);
		navigationCommand.setActivationListener(new ActivationListener() {

			@Override
			public void activated(NavigationCommand navigationCommand) {
				wordBankView.resumeListener();
				wordBankView.focus();
				inWordBank = true;

				// An empty word bank shows the alert once per activation. Both OK and cancel clear
				// the flag and go back, because the empty list has nothing to show.
				if (context.getModel().getWordBank().size() == 0
						&& !alertIsOpened) {
					alertIsOpened = true;

					AlertDialog alertDialog = new AlertDialog.Builder(context
							.getActivity()).create();
					alertDialog.setIcon(R.drawable.alert_dialog_icon);
					alertDialog.setTitle(R.string.wordBankCaption);
					alertDialog.setMessage(context
							.getString(R.string.wordbankIsEmptyMessage));
					alertDialog
							.setButton(
									context.getString(R.string.okButton),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
											alertIsOpened = false;
											back();
										}
									});
					alertDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									alertIsOpened = false;
									back();
								}

							});
					alertDialog.show();
				}
			}

			@Override
			public void deactivated(NavigationCommand navigationCommand) {
				wordBankView.stopListener();
				// Leaving the word bank ends word-bank mode, so a later flashcards visit uses the
				// category deck.
				inWordBank = false;
			}
		});

		// Returns to the command when it is on the stack; otherwise goes forward.
		navigationManager.returnToOrForward(navigationCommand,
				getNavigationCommandComparator(), navigationTransitionFactory
						.createTransition(Const.zeroNavigationTransition),
				navigationTransitionFactory
						.createTransition(Const.zeroNavigationTransition));
	}

	/**
	 * Opens details view.
	 * 
	 */
	private void openDetailsView(Word word) {

		// The word's category becomes current and its words are reloaded before the word itself is
		// set, so the model matches the word shown. If no category is found, only an error is
		// logged and nothing opens.
		Category currentCategory = context.getModel().findCategoryById(word);
		if (currentCategory != null) {
			context.getModel().setCurrentCategory(currentCategory);
			fillWords();
			context.getModel().setCurrentWord(word);

			initDetailsView();
			// beforeShow and refresh run before the command is pushed; the command title is the
			// word's English text.
			detailsView.beforeShow();
			detailsView.refresh();

			NavigationCommand navigationCommand;
			navigationCommand = navigationCommandFactory.createCommand(
					Const.standardNavigationCommand,
					detailsView.getView(), context.getModel().getCurrentWord()
							.getEnglish(), (OrientationChangedListener) detailsView);
			navigationCommand.setActivationListener(new ActivationListener() {

				@Override
				public void activated(NavigationCommand navigationCommand) {
					detailsView.refresh();
					detailsView.focus();
				}

				@Override
				public void deactivated(NavigationCommand navigationCommand) {
				}
			});
			navigationManager.forward(navigationCommand, navigationTransitionFactory
					.createTransition(Const.moveNavigationTransition));
		} else {
			log.error("can't find category with id=" + word.getCategoryId()
					+ " for word " + word.getOther1());
		}
	}

	/**
	 * Unlike openDetailsView, this keeps the current category and word list as they are and
	 * changes only the current word.
	 */
	private void openSearchDetailsView(Word word) {
		context.getModel().setCurrentWord(word);

		initSearchDetailsView();
		searchDetailsView.beforeShow();
		searchDetailsView.refresh();

		NavigationCommand navigationCommand;
		navigationCommand = navigationCommandFactory.createCommand(
				Const.standardNavigationCommand,
				searchDetailsView.getView(), context.getModel()
						.getCurrentWord().getEnglish(), (OrientationChangedListener) searchDetailsView);
		navigationCommand.setActivationListener(new ActivationListener() {

			@Override
			public void activated(NavigationCommand navigationCommand) {
				searchDetailsView.refresh();
				searchDetailsView.focus();
			}

			@Override
			public void deactivated(NavigationCommand navigationCommand) {
			}
		});
		navigationManager.forward(navigationCommand, navigationTransitionFactory
				.createTransition(Const.moveNavigationTransition));
	}

	/**
	 * Three families: the category browsing views, the word bank with its details view, and search
	 * with its details view. Views not listed, such as the flashcards, info and settings views,
	 * match only themselves in the comparator.
	 */
	private List<Set<Integer>> getSimilarViewLists() {
		if (similarViewList == null) {
			similarViewList = new ArrayList<Set<Integer>>();

			Set<Integer> categoriesViewFamily = new HashSet<Integer>();
			categoriesViewFamily.add(categoriesView.getView().getId());
			categoriesViewFamily.add(allCategoriesView.getView().getId());
			categoriesViewFamily.add(wordsView.getView().getId());
			categoriesViewFamily.add(detailsView.getView().getId());
			similarViewList.add(categoriesViewFamily);

			Set<Integer> wordBankFamily = new HashSet<Integer>();
			wordBankFamily.add(wordBankView.getView().getId());
			wordBankFamily.add(wordBankDetailsView.getView().getId());
			similarViewList.add(wordBankFamily);

			Set<Integer> searchFamily = new HashSet<Integer>();
			searchFamily.add(searchView.getView().getId());
			searchFamily.add(searchDetailsView.getView().getId());
			similarViewList.add(searchFamily);
		}
		return similarViewList;
	}

	/**
	 * Used only as an equality test by the navigation manager: compare returns 0 for a match and
	 * -1 otherwise, never a positive number.
	 */
	private Comparator<NavigationCommand> getNavigationCommandComparator() {
		return new Comparator<NavigationCommand>() {

			/**
			 * Compares pair of NavigationCommand objects. If their views are equals or similar return 0
			 * @param object1 navigation command
			 * @param object2 navigation command
			 * @return 0 then navigation commands are equals and other number if they are not equals
			 */
			@Override
			public int compare(NavigationCommand object1, NavigationCommand object2) {
				int result = -1;
				List<Set<Integer>> similarViewLists = getSimilarViewLists();

				boolean viewEqualsOrSimilar = false;
				for (int i = 0; i < similarViewLists.size(); i++) {
					Set<Integer> family = similarViewLists.get(i);
					// If the first view belongs to a family, a match needs the second view in that
					// same family. Example: a command for wordsView matches one for
					// categoriesView, so the home tab returns to an open word list instead of
					// stacking a new root.
					if (family.contains(object1.getView().getId())) {
						viewEqualsOrSimilar = true;
						if (family.contains(object2.getView().getId())) {
							result = 0;
						}
					}
				}
				// A view outside every family matches only a view with the same id.
				if (!viewEqualsOrSimilar && object1.getView().getId() == object2.getView().getId()) {
					result = 0;
				}
				return result;
			}
		};
	}

	private void openFlashcardsView() {
		alertIsOpened = false;
		// inWordBank is read before any navigation happens here, so it still reflects the view
		// that was active when the flashcards tab was clicked.
		if (!inWordBank) {
			NavigationCommand navigationCommand;
			// fillWords needs a current category. Without one the list is left as it is, and the
			// activation alert below handles the case.
			if (context.getModel().getCurrentCategory() != null) {
				fillWords();
			}

			initWordsFlashcardsView();
			// A proxy view always gets beforeShow. Otherwise a throwaway command with the same
			// view is built only to ask the navigation manager whether such a command is already
			// on the stack; if it is, beforeShow is skipped when returning to the tab.
			if (wordsFlashcardsView.isProxy()) {
				wordsFlashcardsView.beforeShow();
			} else {
				NavigationCommand fakeCommand = navigationCommandFactory
						.createCommand(Const.tabNavigationCommand,
								wordsFlashcardsView.getView(), context
										.getString(R.string.flashCardsCaption),
								(OrientationChangedListener) wordsFlashcardsView, Const.flashCardsTabIndex);
				if (!navigationManager.contains(fakeCommand, getNavigationCommandComparator())) {
					wordsFlashcardsView.beforeShow();
				}
			}

			navigationCommand = navigationCommandFactory.createCommand(
					Const.tabNavigationCommand,
					wordsFlashcardsView.getView(), context
							.getString(R.string.flashCardsCaption),
					(OrientationChangedListener) wordsFlashcardsView, Const.flashCardsTabIndex);
			navigationCommand.setActivationListener(new ActivationListener() {

				@Override
				public void activated(NavigationCommand navigationCommand) {
					wordsFlashcardsView.resumeListener();
					wordsFlashcardsView.activated();
					wordsFlashcardsView.refresh();
					wordsFlashcardsView.focus();

					// With no current category the deck has no words to show, so the alert sends
					// the user back; alertIsOpened keeps repeated activations from opening a
					// second alert.
					if (context.getModel().getCurrentCategory() == null
							&& !alertIsOpened) {
						alertIsOpened = true;

						AlertDialog alertDialog = new AlertDialog.Builder(context
								.getActivity()).create();
						alertDialog.setIcon(R.drawable.alert_dialog_icon);
						alertDialog.setTitle(R.string.flashCardsCaption);
						alertDialog
								.setMessage(context
										.getString(R.string.haveToOpenCategoryForflashcardsMessage));
						alertDialog
								.setButton(
										context.getString(R.string.okButton),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.dismiss();
												alertIsOpened = false;
												back();
											}
										});
						alertDialog
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										alertIsOpened = false;
										back();
									}

								});
						alertDialog.show();
					}
				}

				@Override
				public void deactivated(NavigationCommand navigationCommand) {
					wordsFlashcardsView.stopListener();
				}
			});

			// Returns to the command when it is on the stack; otherwise goes forward.
			navigationManager.returnToOrForward(navigationCommand,
					getNavigationCommandComparator(), navigationTransitionFactory
							.createTransition(Const.zeroNavigationTransition),
					navigationTransitionFactory
							.createTransition(Const.zeroNavigationTransition));
		} else {

			// The word-bank branch does the same proxy check with the word-bank deck, and its
			// activation shows no alert.
			initWordBankFlashcardsView();
			if (wordBankFlashcardsView.isProxy()) {
				wordBankFlashcardsView.beforeShow();
			} else {
				NavigationCommand fakeCommand = navigationCommandFactory
						.createCommand(Const.tabNavigationCommand,
								wordBankFlashcardsView.getView(), context
										.getString(R.string.flashCardsCaption),
								(OrientationChangedListener) wordBankFlashcardsView, Const.flashCardsTabIndex);
				if (!navigationManager.contains(fakeCommand, getNavigationCommandComparator())) {
					wordBankFlashcardsView.beforeShow();
				}
			}

			NavigationCommand navigationCommand = navigationCommandFactory
					.createCommand(Const.tabNavigationCommand,
							wordBankFlashcardsView.getView(), context
									.getString(R.string.flashCardsCaption),
							(OrientationChangedListener) wordBankFlashcardsView, Const.flashCardsTabIndex);
			navigationCommand.setActivationListener(new ActivationListener() {

				@Override
				public void activated(NavigationCommand navigationCommand) {
					wordBankFlashcardsView.resumeListener();
					wordsFlashcardsView.activated();
					wordBankFlashcardsView.activated();
					wordBankFlashcardsView.refresh();
					wordBankFlashcardsView.focus();
				}

				@Override
				public void deactivated(NavigationCommand navigationCommand) {
					wordBankFlashcardsView.stopListener();
				}
			});

			// Returns to the command when it is on the stack; otherwise goes forward.
			navigationManager.returnToOrForward(navigationCommand,
					getNavigationCommandComparator(), navigationTransitionFactory
							.createTransition(Const.zeroNavigationTransition),
					navigationTransitionFactory
							.createTransition(Const.zeroNavigationTransition));
		}
	}

	private void initWordBankFlashcardsView() {

	}

	private void initWordsFlashcardsView() {

	}

	private void openWordBankDetailsView(Word word) {
		// Word-bank mode is set now and on each activation; deactivation clears it.
		inWordBank = true;
		context.getModel().setCurrentWord(word);

		initWordBankDetailsView();
		wordBankDetailsView.beforeShow();
		wordBankDetailsView.refresh();

		NavigationCommand navigationCommand;
		navigationCommand = navigationCommandFactory.createCommand(
				Const.standardNavigationCommand,
				wordBankDetailsView.getView(), context.getModel()
						.getCurrentWord().getEnglish(), (OrientationChangedListener) wordBankDetailsView);
		navigationCommand.setActivationListener(new ActivationListener() {

			@Override
			public void activated(NavigationCommand navigationCommand) {
				inWordBank = true;
				wordBankDetailsView.refresh();
				wordBankDetailsView.focus();
			}

			@Override
			public void deactivated(NavigationCommand navigationCommand) {
				inWordBank = false;
			}
		});
		navigationManager.forward(navigationCommand, navigationTransitionFactory
				.createTransition(Const.moveNavigationTransition));
	}

	/**
	 * Returns matches from the words database; the connection is closed even if the query throws.
	 */
	public List<Word> search(String text) {

		context.getWordsConnection().openForRead();
		try {
			return wordDAO.searchWords(text);
		} finally {
			context.getWordsConnection().close();
		}
	}

	/**
	 * Returns to an existing search command when there is one. The search view and its details
	 * view form one family, so an open search details view also counts as a match.
	 */
	private void openSearchTab() {
		initSearchView();

		NavigationCommand navigationCommand;
		navigationCommand = navigationCommandFactory.createCommand(
				Const.tabNavigationCommand,
				searchView.getView(), context
						.getString(R.string.searchCaption),
				Const.searchTabIndex);
		navigationCommand.setActivationListener(new ActivationListener() {

			@Override
			public void activated(NavigationCommand navigationCommand) {
				searchView.resumeListener();
				searchView.focus();

			}

			@Override
			public void deactivated(NavigationCommand navigationCommand) {
				searchView.stopListener();
			}
		});

		// Returns to the command when it is on the stack; otherwise goes forward.
		navigationManager.returnToOrForward(navigationCommand,
				getNavigationCommandComparator(), navigationTransitionFactory
						.createTransition(Const.zeroNavigationTransition),
				navigationTransitionFactory
						.createTransition(Const.zeroNavigationTransition));
	}

	/**
	 * Existence is tested by opening the asset under Const.speexDirInAssets; any IOException,
	 * including a missing asset, yields false.
	 */
	boolean isSpeexExist(String speexAsset) {
		boolean result = false;
		try {
			InputStream inputStream = context.getActivity().getAssets().open(
					Const.speexDirInAssets + speexAsset);
			result = true;
			inputStream.close();
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * Checks, is audio track exist.
	 * 
	 * @param audioPath
	 *            path.
	 * @return true, if audio track exists.
	 */
	public boolean isAudioExist(String audioPath) {
		return getSpeexFilename(audioPath) != null;
	}

	/**
	 * Replaces everything from the last dot on with Const.speexExtension, so "words/cat.wav"
	 * becomes "words/cat" plus that extension. Returns null when no such speex asset exists. The
	 * path must contain a dot, or substring(0, -1) throws.
	 */
	private String getSpeexFilename(String audioPath) {
		int indexOfDot = audioPath.lastIndexOf(".");
		String audioFilename = audioPath.substring(0, indexOfDot);
		String speexFilename = audioFilename + Const.speexExtension;
		if (!isSpeexExist(speexFilename)) {
			speexFilename = null;
		}
		return speexFilename;
	}

	private void setPreparedSpeexFilename(String value) {
		synchronized (preparedSpeexFilenameLockObject) {
			preparedSpeexFilename = value;
		}
	}

	private String getPreparedSpeexFilename() {
		synchronized (preparedSpeexFilenameLockObject) {
			return preparedSpeexFilename;
		}
	}

	private void setPreparingSpeexFilename(String value) {
		synchronized (preparingSpeexFilenameLockObject) {
			preparingSpeexFilename = value;
		}
	}

	private String getPreparingSpeexFilename() {
		synchronized (preparingSpeexFilenameLockObject) {
			return preparingSpeexFilename;
		}
	}

	/**
	 * Prepares audio track for playing.
	 * 
	 * @param filename
	 *            audio track filename.
	 */
	public void prepareWordTrack(final String filename) {
		// Preparation needs free card space above getMaxAudioTrackFileSize(); otherwise nothing
		// happens here.
		if (checkSDCard(getMaxAudioTrackFileSize()) == SDCardIsOk) {
			if (preparingThread == null) {
				preparingThread = new ReusableThreadWrapper();
			}

			// The job records the name it works on, copies the speex asset to a fixed file on the
			// card and decodes it to a fixed WAV file. The prepared name is set only when decode
			// returns true.
			Runnable run = new Runnable() {

				public void run() {

					final String speexFilename = getSpeexFilename(filename);
					if (speexFilename != null) {

						setPreparingSpeexFilename(speexFilename);

						fsUtils.forceCopyFromAsset(context
								.getExternalDataPath()
								+ Const.currentSpeexFileName, Const.speexDirInAssets + speexFilename);

						JSpeexDec decoder = new JSpeexDec();
						try {
							if (decoder.decode(new File(context
									.getExternalDataPath()
									+ Const.currentSpeexFileName), new File(context
									.getExternalDataPath() + Const.currentWavFileName), 0)) {
								setPreparedSpeexFilename(speexFilename);
							}
						} catch (IOException e) {
							log.error(e.getMessage(), e);
						}
					}
				}
			};

			// Decides whether to start the job. A running job for the same name is left alone; a
			// running job for another name is interrupted, joined and replaced; an idle wrapper
			// starts only when the name differs from the one last prepared. Example: asking for
			// cat while dog is decoding restarts the job with cat, and asking for cat again after
			// it has finished does nothing.
			final String speexFilename = getSpeexFilename(filename);
			if (speexFilename != null) {
				if (preparingThread.isAlive()) {
					if (!speexFilename.equals(getPreparingSpeexFilename())) {
						preparingThread.interrupt();
						try {
							preparingThread.join();
						} catch (InterruptedException e1) {
						}
						preparingThread.start(run);
					}
				} else {
					if (!speexFilename.equals(getPreparedSpeexFilename())) {
						try {
							preparingThread.join();
						} catch (InterruptedException e1) {
						}
						preparingThread.start(run);
					}
				}
			}
		}
	}

	/**
	 * Plays audio track.
	 * 
	 * @param filename
	 *            audio track filename.
	 */
	public void playWordTrack(final String filename) {

		// Checks the same space limit as prepareWordTrack, and each failing status shows its own
		// alert.
		int sdCardStatus = checkSDCard(getMaxAudioTrackFileSize());
		if (sdCardStatus == SDCardIsOk) {
			// A plain thread does the launching, so the joins below do not block the caller's
			// thread.
			new Thread(new Runnable() {
				public void run() {
					if (playingThread == null) {
						playingThread = new ReusableThreadWrapper();
					}

					Runnable run = new Runnable() {

						public void run() {

							final String speexFilename = getSpeexFilename(filename);
							if (speexFilename != null) {

								// Requests preparation and waits for it, repeating until the
								// prepared name equals this word's name. Another request may
								// replace the job in between, and the loop then asks again.
								while (true) {
									prepareWordTrack(filename);
									try {
										preparingThread.join();
									} catch (InterruptedException e) {
									}
									if (speexFilename
											.equals(getPreparedSpeexFilename())) {
										break;
									}
								}

								// The shared player is reset before each track so that a new data
								// source can be set.
								mediaPlayerForListenButton.reset();
								try {
									FileInputStream inputStream = new FileInputStream(
											context.getExternalDataPath()
													+ Const.currentWavFileName);
									try {
										// The player receives the file descriptor of the decoded
										// WAV, and the stream is closed once setDataSource
										// returns.
										FileDescriptor fd = inputStream.getFD();
										mediaPlayerForListenButton
												.setDataSource(fd);
									} finally {
										inputStream.close();
									}

									mediaPlayerForListenButton.prepare();
									mediaPlayerForListenButton.start();
									// The run blocks on this semaphore until the completion
									// listener releases it, so it lasts as long as the sound.
									// Because the launcher joins playingThread before starting a
									// new run, words play one after another, and the next
									// playWordTrack run does not start its own preparation
									// mid-play.
									final Semaphore stopSemaphore = new Semaphore(
											0);
									mediaPlayerForListenButton
											.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

												@Override
												public void onCompletion(
														MediaPlayer mp) {
													stopSemaphore.release();

												}
											});
									try {
										stopSemaphore.acquire();
									} catch (InterruptedException e) {
									}
								} catch (IllegalArgumentException e) {
									// Player and file errors are rethrown unchecked on the playing
									// thread.
									throw new RuntimeException(e);
								} catch (IllegalStateException e) {
									throw new RuntimeException(e);
								} catch (IOException e) {
									throw new RuntimeException(e);
								}

							}
						}
					};
					// The previous run is joined first, so only one track plays at a time.
					try {
						playingThread.join();
					} catch (InterruptedException e1) {
					}
					playingThread.start(run);
				}
			}).start();
		} else if (sdCardStatus == noEnoughSpace) {
			AlertDialog alertDialog = new AlertDialog.Builder(context.getActivity())
					.create();
			alertDialog.setIcon(R.drawable.alert_dialog_icon);
			alertDialog.setTitle(MessageFormat.format(
					context.getString(R.string.infoCaption), getVersionNumber()));
			alertDialog
					.setMessage(context
							.getString(R.string.noEnoughSpaceForPlayAudioTrack));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context
					.getString(R.string.okButton),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
		} else if (sdCardStatus == noSDCard) {
			AlertDialog alertDialog = new AlertDialog.Builder(context.getActivity())
					.create();
			alertDialog.setIcon(R.drawable.alert_dialog_icon);
			alertDialog.setTitle(MessageFormat.format(
					context.getString(R.string.infoCaption), getVersionNumber()));
			alertDialog.setMessage(context
					.getString(R.string.playAudioTrackRequiresSDCard));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context
					.getString(R.string.okButton),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
		}
	}

	public void addWordToWordBank(Word word) {
		context.getWordBankConnection().openForWrite();
		try {
			wordBankDAO.addWord(word);
		} finally {
			context.getWordBankConnection().close();
		}
	}

	/**
	 * All removals and the reload of the model's word bank happen while the write connection is
	 * open; an empty collection only reloads.
	 */
	public void deleteWordsFromWordBank(Collection<Integer> wordsIdList) {
		context.getWordBankConnection().openForWrite();
		try {
			for (Integer id : wordsIdList) {
				wordBankDAO.removeWord(id);
			}
			context.getModel().setWordBank(wordBankDAO.getWords());
		} finally {
			context.getWordBankConnection().close();
		}
	}

	public boolean isWordBankContainWord(int id) {
		context.getWordBankConnection().openForRead();
		try {
			return wordBankDAO.isContainWord(id);
		} finally {
			context.getWordBankConnection().close();
		}
	}

	/**
	 * Parsed once from the configuration; a non-numeric value throws NumberFormatException here.
	 */
	private int getRecordMaxDuration() {
		if (recordMaxDuration == -1) {
			recordMaxDuration = Integer.valueOf(context.getConfiguration()
					.getValue(Const.recordMaxDurationKey));
		}
		return recordMaxDuration;
	}

	private int getMaxRecordingFileSize() {
		if (maxRecordingFileSize == -1) {
			maxRecordingFileSize = Integer.valueOf(context.getConfiguration()
					.getValue(Const.maxRecordingFileSizeKey));
		}
		return maxRecordingFileSize;
	}

	private int getMaxAudioTrackFileSize() {
		if (maxAudioTrackFileSize == -1) {
			maxAudioTrackFileSize = Integer.valueOf(context.getConfiguration()
					.getValue(Const.maxAudioTrackFileSizeKey));
		}
		return maxAudioTrackFileSize;
	}

	private ReusableThreadWrapper getRecordMaxDurationThread() {
		if (recordMaxDurationThread == null) {
			recordMaxDurationThread = new ReusableThreadWrapper(new Runnable() {

				public void run() {
					// Polls every 500 ms and compares whole elapsed seconds with the limit. With a
					// limit of 10, 9999 ms gives 9 and the thread keeps waiting; the stop comes on
					// the first poll at or after 10 s.
					long startTimeMillis = System.currentTimeMillis();
					boolean interrupted = false;
					while (true) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							log.debug("RecordMaxDurationThread: interrupted");
							interrupted = true;
							break;
						}
						log.debug("RecordMaxDurationThread: checking...");
						// Interruption is caught two ways: during sleep through the exception, and
						// between polls through the interrupted flag.
						if (Thread.interrupted()) {
							log.debug("RecordMaxDurationThread: interrupted");
							interrupted = true;
							break;
						}
						if ((System.currentTimeMillis() - startTimeMillis) / 1000 >= getRecordMaxDuration()) {
							break;
						}
					}
					// Only a timeout, not an interrupt, stops the recorder and calls the listener.
					// stopRecordAudioTrack and a new recordAudioTrack interrupt the timer, so it
					// exits without touching the recorder.
					if (!interrupted) {
						// isRecording is checked so that a recording already stopped is not
						// stopped a second time.
						if (isRecording()) {
							setRecording(false);
							recorder.stop();
							recorder.reset(); // You can reuse the object by
												// going back to setAudioSource
												// () step
						}
						if (recordListener != null) {
							recordListener.stopped();
						}
					}
				}
			});
		}

		return recordMaxDurationThread;
	}

	/**
	 * Records audio track.
	 * 
	 * @param listener
	 *            listener.
	 */
	public void recordAudioTrack(Logic.RecordPlaybackListener listener) {
		// Recording needs free card space above getMaxRecordingFileSize(); otherwise an alert says
		// whether the card is missing or full.
		int sdCardStatus = checkSDCard(getMaxRecordingFileSize());
		if (sdCardStatus == SDCardIsOk) {
			// reset() followed by audio source, output format, encoder, output file, prepare() and
			// start() is the order MediaRecorder requires. Each recording overwrites the same file
			// on the card.
			recorder.reset();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			try {
				// The listener is stored for the timer thread to notify.
				recordListener = listener;
				recorder.setOutputFile(context.getExternalDataPath()
						+ Const.audioTrackFileName);
				recorder.prepare();
				recorder.start();
				setRecording(true);

				// A timer left over from an earlier recording is interrupted and joined before the
				// timer starts again, so the start time it records belongs to this recording.
				ReusableThreadWrapper recordMaxDurationThread = getRecordMaxDurationThread();
				if (recordMaxDurationThread.isAlive()) {
					recordMaxDurationThread.interrupt();
				}
				try {
					recordMaxDurationThread.join();
				} catch (InterruptedException e1) {
				}
				recordMaxDurationThread.start();

			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			} catch (IllegalStateException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		} else if (sdCardStatus == noEnoughSpace) {
			AlertDialog alertDialog = new AlertDialog.Builder(context.getActivity())
					.create();
			alertDialog.setIcon(R.drawable.alert_dialog_icon);
			alertDialog.setTitle(MessageFormat.format(
					context.getString(R.string.infoCaption), getVersionNumber()));
			alertDialog.setMessage(context
					.getString(R.string.noEnoughSpaceForRecording));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context
					.getString(R.string.okButton),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
		} else if (sdCardStatus == noSDCard) {
			AlertDialog alertDialog = new AlertDialog.Builder(context.getActivity())
					.create();
			alertDialog.setIcon(R.drawable.alert_dialog_icon);
			alertDialog.setTitle(MessageFormat.format(
					context.getString(R.string.infoCaption), getVersionNumber()));
			alertDialog
					.setMessage(context.getString(R.string.recordingRequiresSDCard));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context
					.getString(R.string.okButton),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
		}
	}

	/**
	 * Stops record audio track.
	 */
	public void stopRecordAudioTrack() {
		// reset() returns the recorder to its initial state, so recordAudioTrack can configure it
		// again.
		recorder.stop();
		recorder.reset(); // You can reuse the object by going back to
							// setAudioSource() step
		setRecording(false);
		// Interrupting the timer makes it exit without calling the listener, since the caller
		// stopped the recording itself.
		ReusableThreadWrapper recordMaxDurationThread = getRecordMaxDurationThread();
		if (recordMaxDurationThread.isAlive()) {
			recordMaxDurationThread.interrupt();
		}
	}

	/**
	 * Playback audio track.
	 * 
	 * @param listener
	 *            listener.
	 */
	public void playbackAudioTrack(
			final Logic.RecordPlaybackListener listener) {

		// Only card availability is checked here, not free space, since playback writes nothing.
		if (MemoryUtils.isSDCardAvailable()) {

			File file = new File(context.getExternalDataPath() + Const.audioTrackFileName);
			// Without a recorded file the listener is told at once that playback has stopped.
			if (file.exists()) {

				mediaPlayerForPlaybackButton.reset();
				try {
					FileInputStream inputStream = new FileInputStream(file);
					try {
						FileDescriptor fd = inputStream.getFD();
						mediaPlayerForPlaybackButton.setDataSource(fd);
					} finally {
						inputStream.close();
					}
					mediaPlayerForPlaybackButton.prepare();
					// On completion the flag is cleared, the listener notified and the player
					// reset for its next use.
					mediaPlayerForPlaybackButton
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(
										MediaPlayer mediaPlayer) {
									setPlaybacking(false);
									listener.stopped();
									mediaPlayer.reset();

								}
							});
					mediaPlayerForPlaybackButton.start();
					// The flag is set just after start().
					setPlaybacking(true);
				} catch (FileNotFoundException e) {
					throw new RuntimeException(e);
				} catch (IllegalArgumentException e) {
					throw new RuntimeException(e);
				} catch (IllegalStateException e) {
					throw new RuntimeException(e);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			} else {
				listener.stopped();
			}
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(context.getActivity())
					.create();
			alertDialog.setIcon(R.drawable.alert_dialog_icon);
			alertDialog.setTitle(MessageFormat.format(
					context.getString(R.string.infoCaption), getVersionNumber()));
			alertDialog
					.setMessage(context.getString(R.string.playbackRequiresSDCard));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context
					.getString(R.string.okButton),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
		}
	}

	/**
	 * Stops playback audio track.
	 */
	public void stopPlaybackAudioTrack() {
		// Stopping by hand does not call the listener, unlike natural completion.
		mediaPlayerForPlaybackButton.stop();
		mediaPlayerForPlaybackButton.reset();
		setPlaybacking(false);
	}

	/**
	 * Pushes the settings view as a new command; closeSettingsView pops it with back().
	 */
	public void openSettingsView() {

		initSettingsView();
		settingsView.beforeShow();
		settingsView.refresh();
		NavigationCommand navigationCommand;
		navigationCommand = navigationCommandFactory.createCommand(
				Const.standardNavigationCommand,
				settingsView.getView(), context
						.getString(R.string.settingsCaption));
		navigationCommand.setActivationListener(new ActivationListener() {

			@Override
			public void activated(NavigationCommand navigationCommand) {
				settingsView.focus();
			}

			@Override
			public void deactivated(NavigationCommand navigationCommand) {
			}
		});
		navigationManager.forward(navigationCommand, navigationTransitionFactory
				.createTransition(Const.moveNavigationTransition));
	}

	private void initSettingsView() {

	}

	public void closeSettingsView() {
		navigationManager.back();
	}

	/**
	 * Redraws the tab widget, then passes the change on to the navigation manager.
	 */
	public void orientationChanged() {
		tabWidgetHolder.getTabWidget().invalidate();

		navigationManager.orientationChanged();
	}

	/**
	 * Restores the previously widened tab to its saved width, then saves the new tab's width and
	 * sets it to Const.selectedTabWidth dp converted to pixels. Example: going from tab 0 to tab 2
	 * gives tab 0 its old width back and widens tab 2. Selecting the same tab again restores it
	 * first, so its original width is what gets saved.
	 */
	private void extendTabWidth(final TabWidget tabWidget, final int tabIndex) {
		View view;
		if (previousTabIndex > -1) {
			view = tabWidget.getChildAt(previousTabIndex);
			view.getLayoutParams().width = previousTabWidth;
			view.requestLayout();
		}
		view = tabWidget.getChildAt(tabIndex);
		previousTabWidth = view.getLayoutParams().width;
		previousTabIndex = tabIndex;
		view.getLayoutParams().width = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Const.selectedTabWidth, context
						.getActivity().getResources().getDisplayMetrics());
		view.requestLayout();
	}

	public double getVolume() {
		return volume;
	}

	/**
	 * The command uses the categories view, which shares a family with the all-categories, words
	 * and details views, so returning to it finds whichever of those is on the stack. Its
	 * activation only resumes the listener.
	 */
	private void openHomeTab() {
		NavigationCommand navigationCommand;
		navigationCommand = navigationCommandFactory.createCommand(
				Const.tabNavigationCommand,
				categoriesView.getView(), context
						.getString(R.string.categoriesCaption),
				Const.homeTabIndex);

		navigationCommand.setActivationListener(new ActivationListener() {

			@Override
			public void activated(NavigationCommand navigationCommand) {
				categoriesView.resumeListener();
			}

			@Override
			public void deactivated(NavigationCommand navigationCommand) {
				categoriesView.stopListener();
			}
		});
		// Returns to the command when it is on the stack; otherwise goes forward.
		navigationManager.returnToOrForward(navigationCommand,
				getNavigationCommandComparator(), navigationTransitionFactory
						.createTransition(Const.zeroNavigationTransition),
				navigationTransitionFactory
						.createTransition(Const.zeroNavigationTransition));
	}

	/*
	 * open home screen. if home screen is present return to them.
	 */
	private void openHomeTabForLiteVersion() {
		NavigationCommand navigationCommand;

		fillWords();

		initDetailsView();
		if (detailsView.isProxy()) {
			detailsView.beforeShow();
		} else {
			NavigationCommand fakeCommand = navigationCommandFactory
					.createCommand(Const.tabNavigationCommand,
							detailsView.getView(), context.getModel()
									.getCurrentWord().getEnglish(), (OrientationChangedListener) detailsView,
							Const.homeTabIndexForLite);
			if (!navigationManager.contains(fakeCommand, getNavigationCommandComparator())) {
				detailsView.beforeShow();
			}
		}
		detailsView.refresh();

		navigationCommand = navigationCommandFactory.createCommand(
				Const.tabNavigationCommand,
				detailsView.getView(), context.getModel().getCurrentWord()
						.getEnglish(), (OrientationChangedListener) detailsView,
				Const.homeTabIndexForLite);
		navigationCommand.setActivationListener(new ActivationListener() {

			@Override
			public void activated(NavigationCommand navigationCommand) {
				detailsView.refresh();
				detailsView.focus();
			}

			@Override
			public void deactivated(NavigationCommand navigationCommand) {
			}
		});
		// Returns to the command when it is on the stack; otherwise goes forward.
		navigationManager.returnToOrForward(navigationCommand,
				getNavigationCommandComparator(), navigationTransitionFactory
						.createTransition(Const.zeroNavigationTransition),
				navigationTransitionFactory
						.createTransition(Const.zeroNavigationTransition));
	}

	/**
	 * Unlike the other tabs, info is always pushed with forward instead of being returned to.
	 */
	private void openInfoTab() {
		NavigationCommand navigationCommand;
		navigationCommand = navigationCommandFactory.createCommand(
				Const.tabNavigationCommand,
				infoView.getView(), MessageFormat.format(
						context.getString(R.string.infoCaption), getVersionNumber()),
				Const.infoTabIndex);

		navigationCommand.setActivationListener(new ActivationListener() {

			@Override
			public void activated(NavigationCommand navigationCommand) {
				infoView.focus();
			}

			@Override
			public void deactivated(NavigationCommand navigationCommand) {
			}
		});
		navigationManager.forward(navigationCommand, navigationTransitionFactory
				.createTransition(Const.zeroNavigationTransition));
	}

	private void setRecording(boolean value) {
		synchronized (recordingLockObject) {
			recording = value;
		}
	}

	public boolean isRecording() {
		synchronized (recordingLockObject) {
			return recording;
		}
	}

	public boolean isPlaybacking() {
		synchronized (playbackingLockObject) {
			return playbacking;
		}
	}

	private void setPlaybacking(boolean value) {
		synchronized (playbackingLockObject) {
			playbacking = value;
		}
	}

	/**
	 * Reads versionName from the package manager for dialog titles; returns "?" when the package
	 * lookup fails.
	 */
	public String getVersionNumber() {
		String versionName = "?";
		try {
			PackageInfo packageInfo = context.getActivity()
					.getPackageManager().getPackageInfo(
							context.getActivity().getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			log.error(e.getMessage(), e);
		}
		return versionName;
	}

	/**
	 * Does the same lookup as getVersionNumber and returns the package name, or "?" when the
	 * lookup fails.
	 */
	public String getPackageName() {
		String result = "?";

		try {
			PackageInfo info = context.getActivity().getPackageManager()
					.getPackageInfo(context.getActivity().getPackageName(), 0);
			result = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			log.error(e.getMessage(), e);
		}

		return result;
	}
}
