/*
 * Details view fed the whole word bank from the model, using its own word bank layout.
 */
package com.obvefen.wordpower.view;

import com.obvefen.wordpower.R;
import com.obvefen.wordpower.data.Word;

import java.util.List;

/**
 * View to display the details of all words from the word bank.
 */
public class WordBankDetailsViewImpl extends DetailsViewImpl {

	@Override
	protected List<Word> getWordsList() {
		return context.getModel().getWordBank();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wordbank_details;
	}

}
