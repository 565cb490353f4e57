/*
 * Holds one vocabulary entry: its ids, English text, two other-language forms, word class, gender
 * and sound file name. Every field is assigned once in the constructor, and only getters follow,
 * so an instance does not change after construction.
 */
package com.obvefen.wordpower.data;

/**
 * Immutable Word class.
 * 
 */
public class Word {
	private int id;
	/**
	 * Matched against Category.getId by ModelImpl.findCategoryById.
	 */
	private int categoryId;
	private String english;
	private String other1;
	private String other2;
	private String wordClass;
	private String gender;
	private String mp3Filename;
	
	public Word(int id, int categoryId, String english, String other1,
			String other2, String wordClass, String gender, String mp3Filename) {
		super();
		this.id = id;
		this.categoryId = categoryId;
		this.english = english;
		this.other1 = other1;
		this.other2 = other2;
		this.wordClass = wordClass;
		this.gender = gender;
		this.mp3Filename = mp3Filename;
	}
	
	public String getWordClass() {
		return wordClass;
	}

	public String getGender() {
		return gender;
	}

	public int getId() {
		return id;
	}
	
	public String getOther1() {
		return other1;
	}
	
	public String getOther2() {
		return other2;
	}
	
	public String getEnglish() {
		return english;
	}
	
	public String getMp3Filename() {
		return mp3Filename;
	}

	public int getCategoryId() {
		return categoryId;
	}

}
