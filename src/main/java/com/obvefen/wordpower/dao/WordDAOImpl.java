/*
 * Reads words from the words database through the calling thread's handle from
 * WordsSQLiteConnection, which must be opened on that thread first. Each query builds a WordMapper
 * from the cursor's columns; a configuration flag tells it whether the class and gender columns
 * are read. The mapper turns rows into Word objects. searchWords also scores each match by how
 * many text fields contain the search string, and returns the best matches first, or null if the
 * thread was interrupted.
 */
package com.obvefen.wordpower.dao;

import android.database.Cursor;

import com.norvazo.utils.CommonConst;
import com.norvazo.utils.Configuration;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.obvefen.wordpower.Const;
import com.obvefen.wordpower.data.Word;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Singleton
public class WordDAOImpl implements WordDAO {
	private WordsSQLiteConnection wordsSQLiteConnection;
	private Configuration configuration;

	@Inject
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	@Inject
	public void setWordsSQLiteConnection(WordsSQLiteConnection wordsSQLiteConnection) {
		this.wordsSQLiteConnection = wordsSQLiteConnection;
	}

	/**
	 * True only when the configured value equals CommonConst.oneValueAsString. Any other value
	 * makes the mappers skip the f_class and f_gender columns.
	 */
	private boolean hasClassGender() {
		return CommonConst.oneValueAsString.equals(configuration.getValue(Const.classGenderKey));
	}

	@Override
	public List<Word> getWords(int categoryId) {
		List<Word> result = new ArrayList<Word>();
		// The category id is bound as a string parameter; an unknown category gives an empty list.
		Cursor cursor = wordsSQLiteConnection.getSQLiteDatabase().rawQuery("select * from words where fk_category = ? order by f_english",
				new String[] { Integer.toString(categoryId) });
		try {
			boolean hasRecord = cursor.moveToFirst();

			WordMapper wordMapper = null;

			if (hasRecord) {
				wordMapper = WordMapper.create(cursor, !hasClassGender());
			}

			while (hasRecord) {
				Word word = wordMapper.createWord(cursor);
				result.add(word);

				hasRecord = cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}

		return result;
	}

	@Override
	public Word getWord(int wordId) {
		// Stays null when no row has this id, so callers must handle a null result.
		Word result = null;
		Cursor cursor = wordsSQLiteConnection.getSQLiteDatabase().rawQuery("select * from words where pk_word = ?", new String[] { Integer.toString(wordId) });
		try {
			boolean hasRecord = cursor.moveToFirst();

			if (hasRecord) {
				WordMapper wordMapper = WordMapper.create(cursor, !hasClassGender());
				result = wordMapper.createWord(cursor);
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	@Override
	public List<Integer> getWordsId() {
		List<Integer> result = new ArrayList<Integer>();
		// Fetches only the ids, in ascending order, read by column position 0 because the query
		// selects a single column.
		Cursor cursor = wordsSQLiteConnection.getSQLiteDatabase().rawQuery("select pk_word from words order by pk_word", new String[] {});
		try {
			boolean hasRecord = cursor.moveToFirst();
			while (hasRecord) {
				int wordId = cursor.getInt(0);
				result.add(wordId);

				hasRecord = cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}

		return result;
	}

	@Override
	public List<Word> searchWords(String criteria) {
		List<WordWrapper> wrappedResult = new ArrayList<WordWrapper>();

		// Four columns are matched, f_romanization among them, but the scoring below checks only
		// three. A row found only through romanization therefore keeps a score of 0 and sorts
		// last.
		String queryText = "select * from words where f_simplified like ? or f_pinyin like ? or f_romanization like ? or f_english like ?";
		// The criteria is placed into the CommonConst.likeParameter pattern, and that one value is
		// bound to all four placeholders.
		String queryParameter = MessageFormat.format(CommonConst.likeParameter, criteria);
		Cursor cursor = wordsSQLiteConnection.getSQLiteDatabase().rawQuery(queryText, new String[] { queryParameter, queryParameter, queryParameter, queryParameter });
		try {

			boolean hasRecord = cursor.moveToFirst();

			WordMapper wordMapper = null;

			if (hasRecord) {
				wordMapper = WordMapper.create(cursor, !hasClassGender());
			}

			while (hasRecord) {
				Word word = wordMapper.createWord(cursor);

				WordWrapper wrappedWord = new WordWrapper(word);

				// Each of the English, f_simplified and f_pinyin values that contains the
				// criteria, ignoring case, adds one point, so scores run from 0 to 3. For example,
				// criteria "Cat" against English "cat food" gains 1 from that field.
				String criteriaInLowerCase = criteria.toLowerCase();
				if (wrappedWord.getWord().getEnglish().toLowerCase().contains(criteriaInLowerCase)) {
					wrappedWord.increaseCount();
				}
				if (wrappedWord.getWord().getOther1().toLowerCase().contains(criteriaInLowerCase)) {
					wrappedWord.increaseCount();
				}
				if (wrappedWord.getWord().getOther2().toLowerCase().contains(criteriaInLowerCase)) {
					wrappedWord.increaseCount();
				}

				wrappedResult.add(wrappedWord);

				hasRecord = cursor.moveToNext();

				// can be long processing
				// need to check interrupted 
				if (Thread.interrupted()) {
					// Thread.interrupted clears the interrupt flag, so a caller that cancels the
					// search sees only this null result.
					return null;
				}
			}
		} finally {
			cursor.close();
		}

		if (wrappedResult != null) {
			// Sorts by descending score (see compareTo). Collections.sort is stable, so equal
			// scores keep the order the database returned.
			Collections.sort(wrappedResult);
		}

		List<Word> result = null;

		if (wrappedResult == null) {
			result = null;
		} else {
			result = new ArrayList<Word>();
			for (WordWrapper word : wrappedResult) {
				result.add(word.getWord());
			}
		}

		return result;
	}

	/**
	 * Pairs a search result with its match score so the results can be sorted.
	 */
	private static class WordWrapper implements Comparable<WordWrapper> {
		public Word getWord() {
			return word;
		}

		public int getCount() {
			return count;
		}

		private Word word;
		private int count;

		public WordWrapper(Word word) {
			this.word = word;
			this.count = 0;
		}

		public void increaseCount() {
			this.count++;
		}

		@Override
		public int compareTo(WordWrapper another) {
			if (another == null)
				return 1;
			// The reversed subtraction puts higher counts first: this=3 and another=1 gives -2, so
			// this sorts ahead. Counts stay between 0 and 3, so the subtraction cannot overflow.
			return another.getCount() - this.count;
		}
	}

	private static class WordMapper {

		private int pkIndex, other1Index, other2Index, englishIndex, mp3FilenameIndex, categoryIdIndex, classIndex, genderIndex, romanizationIndex;
		/**
		 * When true, create skips looking up f_class and f_gender, and getWordClass and getGender
		 * return empty strings without reading the cursor.
		 */
		private boolean withoutClassGender;

		public int getPkIndex() {
			return pkIndex;
		}

		public int getNativeWordIndex() {
			return other1Index;
		}

		public int getAlternativeWordIndex() {
			return other2Index;
		}

		public int getRomanizationIndex() {
			return romanizationIndex;
		}

		public int getEnglishIndex() {
			return englishIndex;
		}

		public int getMp3FilenameIndex() {
			return mp3FilenameIndex;
		}

		public int getCategoryIdIndex() {
			return categoryIdIndex;
		}

		public static WordMapper create(Cursor cursor, boolean withoutClassGender) {
			WordMapper result = new WordMapper();

			result.pkIndex = cursor.getColumnIndex("pk_word");
			result.other1Index = cursor.getColumnIndex("f_simplified");
			result.other2Index = cursor.getColumnIndex("f_pinyin");
			result.englishIndex = cursor.getColumnIndex("f_english");
			result.mp3FilenameIndex = cursor.getColumnIndex("f_mp3filename");
			result.categoryIdIndex = cursor.getColumnIndex("fk_category");
			result.withoutClassGender = withoutClassGender;
			if (!withoutClassGender) {
				result.classIndex = cursor.getColumnIndex("f_class");
				result.genderIndex = cursor.getColumnIndex("f_gender");
			}

			return result;
		}

		public int getId(Cursor cursor) {
			return cursor.getInt(pkIndex);
		}

		public int getCategoryId(Cursor cursor) {
			return cursor.getInt(categoryIdIndex);
		}

		public String getEnglish(Cursor cursor) {
			return cursor.getString(englishIndex);
		}

		public String getOther1(Cursor cursor) {
			return cursor.getString(other1Index);
		}

		public String getOther2(Cursor cursor) {
			return cursor.getString(other2Index);
		}

		public String getMp3Filename(Cursor cursor) {
			return cursor.getString(mp3FilenameIndex);
		}

		public String getWordClass(Cursor cursor) {
			return withoutClassGender ? "" : cursor.getString(classIndex);
		}

		public String getGender(Cursor cursor) {
			return withoutClassGender ? "" : cursor.getString(genderIndex);
		}

		public Word createWord(Cursor cursor) {
			return new Word(getId(cursor), getCategoryId(cursor), getEnglish(cursor), getOther1(cursor), getOther2(cursor), getWordClass(cursor), getGender(cursor),
					getMp3Filename(cursor));
		}
	}
}
