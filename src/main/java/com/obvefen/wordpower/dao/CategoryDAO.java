/*
 * Reads the word categories, each with its word count.
 */
package com.obvefen.wordpower.dao;

import com.obvefen.wordpower.data.Category;

import java.util.List;

public interface CategoryDAO {
	List<Category> getCategories();
}
