/*
 * WebViewClient that keeps every link inside the same WebView and closes the owner's loading
 * dialog after each finished page.
 */
package com.weldania.aaafreeoa.keepclass;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShowWebViewClient extends WebViewClient {
	Help_Question helpQuestion;
	ShowWebViewClient(Help_Question helpQuestion){
		this.helpQuestion = helpQuestion;
	}
	/**
	 * Returning true after loading the URL itself keeps the system from passing it to another app.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) { 
		view.loadUrl(url);
		return true; 
	}
	public void onPageFinished(WebView view, String url) {
		try{helpQuestion.progressDialog.dismiss();}catch(Exception ex) {ex.printStackTrace();}
	}
	
}
