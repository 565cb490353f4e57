/*
 * Details view for search results: it inherits all of DetailsViewImpl but walks the results held
 * by the search model, and uses its own layout.
 */
package com.obvefen.wordpower.view;

import com.google.inject.Inject;
import com.obvefen.wordpower.R;
import com.obvefen.wordpower.data.Word;

import java.util.List;

public class SearchDetailsViewImpl extends DetailsViewImpl {

	private SearchViewModel model;

	@Inject
	public void setModel(SearchViewModel model){
		this.model = model;
	}

	
	@Override
	protected List<Word> getWordsList() {
		return model.getResults();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.search_details;
	}
}
