/*
 * Flashcards view over the entire word bank from the model, inflated from the word bank flashcards
 * layout.
 */
package com.obvefen.wordpower.view;

import com.obvefen.wordpower.R;
import com.obvefen.wordpower.data.Word;

import java.util.List;

/**
 * View to display flashcards from whole word bank.
 */
public class WordBankFlashcardsViewImpl extends FlashcardsViewImpl implements FlashcardsView {
	
	@Override
	protected List<Word> getWordsList() {
		return context.getModel().getWordBank();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wordbank_flashcards;
	}

}
