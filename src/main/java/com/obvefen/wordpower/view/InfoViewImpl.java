/*
 * Builds the info screen by inflating the info layout and replacing its placeholder with a newly
 * created WebView through ViewUtils. The WebView loads the HTML string resource after two edits:
 * the language placeholder is replaced by the languageName string, and each escaped-percent marker
 * is rewritten. focus initializes the view, then gives focus to the WebView, which is assigned
 * only in createView.
 */
package com.obvefen.wordpower.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.norvazo.utils.ViewUtils;
import com.norvazo.view.ProxyView;
import com.google.inject.Inject;
import com.obvefen.wordpower.Const;
import com.obvefen.wordpower.R;
import com.obvefen.wordpower.context.ApplicationContext;

public class InfoViewImpl extends ProxyView implements InfoView {
	private ViewUtils viewUtils;
	private ApplicationContext context;
	private WebView webView;
	
	@Inject
	public void setViewUtils(ViewUtils viewUtils){
		this.viewUtils = viewUtils;
	}

	@Inject
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}
	@Override
	protected View createView() {
		LayoutInflater inflator = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout rootView = (LinearLayout)inflator.inflate(R.layout.info, null);
		View webViewPlaceHolder = rootView.findViewById(R.id.webViewPlaceHolder);
    	// The WebView is created in code and swapped in for the placeholder rather than inflated
    	// from the layout.
    	webView = new WebView(context.getActivity());
    	viewUtils.replacePlaceHolderView(webViewPlaceHolder, webView);
        String infoText = context.getActivity().getResources().getString(R.string.aboutHtml);
        String languageName = context.getResources().getString(R.string.languageName);
        infoText = infoText.replace(Const.languagePlaceholder, languageName);
        // Integer.toString with radix 16 writes the percent character's code in hex after
        // Const.percent, producing the percent-escape that loadData expects, because it reads
        // non-base64 data as URL-encoded text.
        infoText = infoText.replace(Const.escapedPercent, Const.percent+Integer.toString(Const.percentAsChar, 16));//"%25"
        webView.loadData(infoText, Const.htmlContentType, Const.utf8Encoding);
		return rootView;
	}
	
	@Override
	public void focus() {
		initialize();
		webView.requestFocus();
	}
}
