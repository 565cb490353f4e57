package com.obvefen.wordpower.data;

import com.norvazo.utils.cache.CacheManager;

import java.util.List;

/**
 * Shared model interface.
 * 
 */
public interface Model {
	/**
	 * Returns cache for word lists.
	 * 
	 * @return 
	 * 		cache for storing word lists
	 */
	CacheManager<Long, List<Word>> getWordsCache();
	/**
	 * Returns list of all registered categories.
	 * 
	 * @return 
	 * 		list of categories
	 */
	List<Category> getCategories();
	/**
	 * Sets current category
	 * 
	 * @param category
	 * 		category - the current category
	 */
	void setCurrentCategory(Category category);
	/**
	 * Returns current category
	 * 
	 * @return 
	 * 		current category
	 */
	Category getCurrentCategory();
	/**
	 * Returns list of currently present words.
	 * 
	 * @return
	 * 		words for current category
	 */
	List<Word> getWords();
	
	/**
	 * Kept apart from getCategories(); ModelImpl.findCategoryById searches only that list.
	 */
	Category getAllCategory();
	
	void setAllCategory(Category category);
	
	Word getCurrentWord();
	
	void setCurrentWord(Word currentWord);
	
	/**
	 * Matches the word's category id, not the word's own id, and returns null when no category
	 * matches.
	 */
	Category findCategoryById(Word word);
	
	/**
	 * The word bank is a list separate from getWords().
	 */
	List<Word> getWordBank();
	
	void setWordBank(List<Word>words);
}
