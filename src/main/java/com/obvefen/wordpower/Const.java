/*
 * Holds the app's constants in one place. These are integer codes for navigation commands,
 * transitions, tab positions and question order, keys for stored settings, defaults and limits,
 * file names and URL templates, and the marker strings used to escape image markers and percent
 * signs.
 */
package com.obvefen.wordpower;

public class Const {
	/**
	 * This is not final, so unlike most values here it can be reassigned at runtime, and every
	 * reader then sees the new value.
	 */
	public static int defaultQuestionType = 0;
	
	/**
	 * These two codes and the two transition codes below both use 1 and 2, so a code only has
	 * meaning within its own group.
	 */
	public static final int standardNavigationCommand = 1;
	public static final int tabNavigationCommand = 2;

	public static final int homeTabIndex = 0;
	public static final int flashCardsTabIndex = 1;
	public static final int wordBankTabIndex = 2;
	public static final int searchTabIndex = 3;
	public static final int infoTabIndex = 4;

	/**
	 * The lite tab set has no search tab, so the info tab moves from index 4 to 3 while the first
	 * three indices match the full set.
	 */
	public static final int homeTabIndexForLite = 0;
	public static final int flashCardsTabIndexForLite = 1;
	public static final int wordBankTabIndexForLite = 2;
	public static final int infoTabIndexForLite = 3;
	
	public static final int moveNavigationTransition = 1;
	public static final int zeroNavigationTransition = 2;

	public static final String alreadyShowedWordsKey = "alreadyShowedWords";
	public static final String previousWordIdKey = "previousWordId";
	public static final String volumeKey = "volume";
	/**
	 * Font and padding sizes are stored per magnification level, one key each for 50, 75, 100, 150
	 * and 200 percent.
	 */
	public static final String fontSizeFor50percentKey = "fontSizeFor50percent";
	public static final String fontSizeFor75percentKey = "fontSizeFor75percent";
	public static final String fontSizeFor100percentKey = "fontSizeFor100percent";
	public static final String fontSizeFor150percentKey = "fontSizeFor150percent";
	public static final String fontSizeFor200percentKey = "fontSizeFor200percent";
	public static final String paddingSizeFor50percentKey = "paddingSizeFor50percent";
	public static final String paddingSizeFor75percentKey = "paddingSizeFor75percent";
	public static final String paddingSizeFor100percentKey = "paddingSizeFor100percent";
	public static final String paddingSizeFor150percentKey = "paddingSizeFor150percent";
	public static final String paddingSizeFor200percentKey = "paddingSizeFor200percent";
	public static final String frontMagnificationKey = "frontMagnification";
	public static final String backMagnificationKey = "backMagnification";
	public static final String questionTypeKey = "questionType";
    public static final String questionsOrderKey = "questionsOrder";

    public static final int defaultQuestionsOrder = 0;
    /**
     * Random order shares the value 0 with defaultQuestionsOrder, so the default order is random.
     */
    public static final int questionsRandomOrder = 0;
    public static final int questionsAZOrder = 1;
    public static final int questionsZAOrder = 2;

    public static final float defaultFontSize = 30;
    public static final float defaultPaddingSize = 8;
	public static final int defaultFrontMagnification = 2;
	public static final int defaultBackMagnification = 2;
	/**
	 * The default volume of 0.9 lies inside the range bounded by minVolume 0.1 and maxVolume 1.0.
	 */
	public static final double defaultVolume = 0.9;
	public static final double minVolume = 0.1;
	public static final double maxVolume = 1.0;
	public static final String maxRecordingFileSizeKey = "maxRecordingFileSize";
	public static final String maxAudioTrackFileSizeKey = "maxAudioTrackFileSize";
	public static final String recordMaxDurationKey = "recordMaxDuration";
	
	public static final String singleLanguageKey = "singleLanguage";
	/**
	 * Like the data directory name further down, these keys are not final and can be changed at
	 * runtime.
	 */
	public static String wordsDatabaseNameKey = "databaseName";
	public static String wordBankDatabaseNameKey = "wordBankDatabaseName";
	
	public static final String classGenderKey = "classGender";
	public static final String other2FieldKey = "other2Field";

	public static final String usernameFieldName = "username";
	public static final String emailFieldName = "email";

	public static final String previousYearKey = "previousYear";
	public static final String previousMonthKey = "previousMonth";
	public static final String previousDayKey = "previousDay";
	public static final String startPageCounterKey = "startPageCounter";

	public static final String jsObjectName = "wordpower";
	
	public static final String speexDirInAssets = "spx/";
	public static final String speexExtension = ".spx";

	public static final String startImageMarker = "[";
	public static final String endImageMarker = "]";
	public static final String escapeCharacter = "\\";
	/**
	 * In Java source "\\[" is two characters, the backslash then the bracket. So each escaped
	 * marker is escapeCharacter followed by the plain marker, and escapedEscapeCharacter is two
	 * backslashes.
	 */
	public static final String escapedStartImageMarker = "\\[";
	public static final String escapedEndImageMarker = "\\]";
	public static final String escapedEscapeCharacter = "\\\\";
	public static final String percent = "%";
	/**
	 * This is the percent sign's character code, stored as an int.
	 */
	public static final int percentAsChar = '%';
	/**
	 * Percent is escaped by doubling it rather than by the backslash.
	 */
	public static final String escapedPercent = "%%";
	
	public static final int databasesSize = 1048576;
	
	public static final String errorResponsePrefix = "error,";
	
	/**
	 * A placeholder therefore reads as this prefix, then a name, then the closing bracket.
	 */
	public static final String xmlElementPlaceHolderPrefix = "[xml:";
	public static final String xmlElementPlaceHolderPostfix = "]";
	public static final String localStartPageFilename = "localStartPage.xml";
	public static final String localStartPageTransformFilename = "localStartPageTransform.txt";
	public static final String remoteStartPageTransformFilename = "remoteStartPageTransform.txt";
	public static final String startPageFilename = "startPage.xml";
	/**
	 * {0} marks where the asset path or local path goes in these two URL templates.
	 */
	public static final String androidAssetTemplate = "file:///android_asset/{0}"; 
	public static final String localResourceTemplate = "file://{0}"; 

	public static final String htmlContentType = "text/html";
	public static final String utf8Encoding = "utf-8";
	public static final String remoteStartPageUrlKey = "remoteStartPageUrl";
	public static final String prototypeJsFilename = "prototype.js";
	public static final String prototypeJsPlaceholder = "[prototypeJsPath]";
	public static final String settingsFileName = "settings.properties";
	public static final String settingsFileComment = "WordPower settings file";

	public static final String httpPrefix = "http://";
	
	public static final String audioTrackFileName = "audio.3gpp";
	public static final String currentSpeexFileName = "current.spx";
	public static final String currentWavFileName = "current.wav";

	public static final int maxStartPageCounter = 10;
	public static final int reachableTimeout = 6000;
	public static final int selectedTabWidth = 40;

	public static final String languagePlaceholder = "{language}";
	/**
	 * Selects language elements nested under a languages root element.
	 */
	public static final String languagePathInXml = "/languages/language";
	public static String sdCardDataDir = "data";
	
}
