/*
 * Holds the application's shared in-memory state: the category list, the current word list, the
 * word bank, the current and "all" categories, the current word, and an injected cache of word
 * lists keyed by Long. The getters return the live lists rather than copies, so callers fill and
 * change this shared state directly. setWordBank swaps the whole list reference, and
 * findCategoryById links a word to its category.
 */
package com.obvefen.wordpower.data;

import com.norvazo.utils.cache.CacheManager;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared model implementation.
 * 
 */
public class ModelImpl implements Model {
	private Word currentWord;
	/**
	 * Set only through the injected setter below, so it stays null until injection has run.
	 */
	private CacheManager<Long, List<Word>> wordsCache;
	private List<Category> categories = new ArrayList<Category>();
	private List<Word> words = new ArrayList<Word>();
	private List<Word> wordBank = new ArrayList<Word>();
	private Category currentCategory;
	private Category allCategory;
	
	@Inject
	public void setWordsCache(CacheManager<Long, List<Word>> wordsCache) {
		this.wordsCache = wordsCache;
	}

	@Override
	public List<Category> getCategories() {
		return categories;
	}

	@Override
	public void setCurrentCategory(Category category) {
		currentCategory = category;
	}

	@Override
	public Category getCurrentCategory() {
		return currentCategory;
	}

	@Override
	public List<Word> getWords() {
		return words;
	}

	@Override
	public CacheManager<Long, List<Word>> getWordsCache() {
		return wordsCache;
	}

	@Override
	public Category getAllCategory() {
		return allCategory;
	}

	@Override
	public void setAllCategory(Category category) {
		allCategory = category;
	}

	@Override
	public Word getCurrentWord() {
		return currentWord;
	}
	
	@Override
 	public void setCurrentWord(Word currentWord) {
		this.currentWord = currentWord;
	}

	@Override
	public Category findCategoryById(Word word) {
		Category result = null;

		for (Category category : categories) {
			if (category.getId() == word.getCategoryId()) {
				result = category;
				break;
			}
		}
		
		return result;
	}

	@Override
	public List<Word> getWordBank() {
		return wordBank;
	}

	@Override
	public void setWordBank(List<Word> words) {
		// Keeps the caller's list itself, so later changes to that list show through getWordBank.
		wordBank = words;
		
	}

}
