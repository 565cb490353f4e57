package com.obvefen.wordpower.data;

/**
 * Categories for application.
 * 
 */
public class Category {
	/**
	 * Fields are set only by the constructor and have no setters, so a category does not change
	 * after creation.
	 */
	private int id;
	private String name;
	private int wordsCount;
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getWordsCount() {
		return wordsCount;
	}
	/**
	 * Creates new category with the specified properties.
	 * 
	 * @param id
	 * 		category identity
	 * @param name
	 * 		category name
	 * @param wordsCount
	 * 		count of words which included in this category
	 */
	public Category(int id, String name, int wordsCount) {
		super();
		this.id = id;
		this.name = name;
		this.wordsCount = wordsCount;
	}
}
