/*
 * Reads and writes the word bank database through the calling thread's handle from
 * WordBankSQLiteConnection. That connection must be opened on the thread first, and opened for
 * writing before addWord or removeWord. Rows become Word objects through a WordMapper, which is
 * built once per query from the cursor's column names. Each write runs in its own transaction.
 */
package com.obvefen.wordpower.dao;

import android.database.Cursor;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.obvefen.wordpower.data.Word;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class WordBankDAOImpl implements WordBankDAO {
	WordBankSQLiteConnection wordBankSQLiteConnection;

	@Inject
	public void setWordBankSQLiteConnection(WordBankSQLiteConnection wordBankSQLiteConnection) {
		this.wordBankSQLiteConnection = wordBankSQLiteConnection;
	}

	@Override
	public List<Word> getWords() {
		List<Word> result = new ArrayList<Word>();
		// Reads the whole table ordered by the English column. An empty table gives an empty list
		// and no mapper is built.
		Cursor cursor = wordBankSQLiteConnection.getSQLiteDatabase().rawQuery("select * from words order by f_english", new String[] {});
		try {
			boolean hasRecord = cursor.moveToFirst();

			WordMapper wordMapper = null;

			if (hasRecord) {
				wordMapper = WordMapper.create(cursor);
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

	/**
	 * Resolves each column position by name once, so every row is then read by index. For a column
	 * the result lacks, getColumnIndex gives -1.
	 */
	private static class WordMapper {
		private int pkIndex, other1Index, other2Index, englishIndex, mp3FilenameIndex, categoryIdIndex, classIndex, genderIndex, romanizationIndex;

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

		public static WordMapper create(Cursor cursor) {
			WordMapper result = new WordMapper();

			result.pkIndex = cursor.getColumnIndex("pk_word");
			result.other1Index = cursor.getColumnIndex("f_simplified");
			result.other2Index = cursor.getColumnIndex("f_pinyin");
			result.englishIndex = cursor.getColumnIndex("f_english");
			result.mp3FilenameIndex = cursor.getColumnIndex("f_mp3filename");
			result.categoryIdIndex = cursor.getColumnIndex("fk_category");
			result.classIndex = cursor.getColumnIndex("f_class");
			result.genderIndex = cursor.getColumnIndex("f_gender");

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
			return cursor.getString(classIndex);
		}

		public String getGender(Cursor cursor) {
			return cursor.getString(genderIndex);
		}

		/**
		 * The argument order follows the Word constructor: id, category, English, the f_simplified
		 * and f_pinyin values, class, gender, then the mp3 file name.
		 */
		public Word createWord(Cursor cursor) {
			return new Word(getId(cursor), getCategoryId(cursor), getEnglish(cursor), getOther1(cursor), getOther2(cursor), getWordClass(cursor), getGender(cursor),
					getMp3Filename(cursor));
		}
	}

	@Override
	public boolean isContainWord(int id) {
		// An aggregate count returns one row even when nothing matches, with the value 0. The
		// exception below fires only if no row comes back at all.
		String query = "select count(pk_word) from words where pk_word = ?";
		Cursor cursor = wordBankSQLiteConnection.getSQLiteDatabase().rawQuery(query, new String[] { Integer.toString(id) });
		try {
			if (cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				return count > 0;
			} else
				throw new RuntimeException("Can't execute query: " + query);
		} finally {
			cursor.close();
		}
	}

	@Override
	public void addWord(Word word) {
		// If setTransactionSuccessful is not reached, endTransaction in the finally block rolls
		// back. A failing insert therefore leaves the table unchanged and the exception
		// propagates.
		wordBankSQLiteConnection.getSQLiteDatabase().beginTransaction();
		try {
			// Inserts the Word's own id as pk_word instead of letting the database assign one, so
			// isContainWord and removeWord can find it by that id.
			wordBankSQLiteConnection.getSQLiteDatabase().execSQL(
					"insert into words(pk_word, f_simplified, f_pinyin, f_english, f_mp3filename, fk_category, f_class, f_gender) values (?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { word.getId(), word.getOther1(), word.getOther2(), word.getEnglish(), word.getMp3Filename(), word.getCategoryId(), word.getWordClass(),
							word.getGender() });
			wordBankSQLiteConnection.getSQLiteDatabase().setTransactionSuccessful();
		} finally {
			wordBankSQLiteConnection.getSQLiteDatabase().endTransaction();
		}
	}

	@Override
	public void removeWord(int id) {
		wordBankSQLiteConnection.getSQLiteDatabase().beginTransaction();
		try {
			// The id is bound as a long. Deleting an id that is not present changes no rows and
			// raises nothing.
			wordBankSQLiteConnection.getSQLiteDatabase().execSQL("delete from words where pk_word = ?", new Object[] { (long) id });
			wordBankSQLiteConnection.getSQLiteDatabase().setTransactionSuccessful();
		} finally {
			wordBankSQLiteConnection.getSQLiteDatabase().endTransaction();
		}
	}
}
