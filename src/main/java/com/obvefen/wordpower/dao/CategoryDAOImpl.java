/*
 * Lists categories with their word counts, read through the calling thread's handle on the words
 * database.
 */
package com.obvefen.wordpower.dao;

import android.database.Cursor;

import com.google.inject.Inject;
import com.obvefen.wordpower.data.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryDAOImpl implements CategoryDAO {
	private WordsSQLiteConnection wordsSQLiteConnection;

	@Inject
	public void setWordsSQLiteConnection(WordsSQLiteConnection wordsSQLiteConnection) {
		this.wordsSQLiteConnection = wordsSQLiteConnection;
	}

	@Override
	public List<Category> getCategories() {
		List<Category> result = new ArrayList<Category>();
		
		// The inner join with words leaves out any category that has no words, and the rows come
		// back sorted by name.
		String query = 
				"select c.pk_category as pk_category, " +
				"c.f_name as f_name, " +
				"count(w.pk_word) as words_count " +
				"from " +
				"categories c, " +
				"words w " +
				"where " +
				"w.fk_category = c.pk_category " +
				"group by c.pk_category, c.f_name " +
				"order by c.f_name";		
		
		// The words connection must already be open on this thread; otherwise getSQLiteDatabase
		// returns null.
		Cursor cursor = wordsSQLiteConnection.getSQLiteDatabase().rawQuery(query, null);
		try {
			boolean hasRecord = cursor.moveToFirst();

			int pkIndex = 0;
			int nameIndex = 0;
			int countIndex = 0;
			// Column indexes are looked up only when a first row exists, so an empty result simply
			// returns an empty list.
			if (hasRecord) {
				pkIndex = cursor.getColumnIndex("pk_category");
				nameIndex = cursor.getColumnIndex("f_name");
				countIndex = cursor.getColumnIndex("words_count");
			}

			while (hasRecord) {
				int id = cursor.getInt(pkIndex);
				String name = cursor.getString(nameIndex);
				int count = cursor.getInt(countIndex);

				Category category = new Category(id, name, count);
				result.add(category);

				hasRecord = cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}

		return result;
	}
}
