package com.obvefen.wordpower.jscript;

/**
 * JavaScriptInterface - interface of JavaScript object accessible from
 * JavaScript code in WebView.
 */

public interface JavaScriptInterface {
	/**
	 * Calls when registration successfully completed.
	 */
	void registered();
	/**
	 * Passed registration form through the post method.
	 * 
	 * @param url
	 * 		URL of registration server
	 * @param userName
	 * 		entered user name
	 * @param eMail
	 * 		entered email
	 * @return server response text, or "error,<message>" if the request failed
	 */
	String doRequest(String url, String userName, String eMail);
	/**
	 * Calls when user closes the start screen without registering.
	 */
	void notNow();
	/**
	 * Offline start application, without connection to server.
	 */
	void offlineStart();
}
