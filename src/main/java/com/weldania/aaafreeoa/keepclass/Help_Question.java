/*
 * Activity that shows a help page in a WebView and lets that page open links in another app.
 * onCreate sets up the shared header and title bar, enables JavaScript and registers this activity
 * as the page's "myaction" object. It then gives navigation to ShowWebViewClient, clears the cache
 * and starts loading while a loading dialog is shown. ShowWebViewClient dismisses that dialog
 * through the package-visible progressDialog field.
 */
package com.weldania.aaafreeoa.keepclass;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.weldania.aaafreeoa.ActivityBase;
import com.weldania.aaafreeoa.R;
import com.weldania.aaafreeoa.dialog.LoadingDialog;

/**
 * 操作说明
 * 
 */
public class Help_Question extends ActivityBase {
	/**
	 * Package-private so ShowWebViewClient can dismiss it when a page finishes.
	 */
	LoadingDialog progressDialog ;
	private WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.init(R.layout.head,
				R.layout.title_bar,
				"操作说明(问题咨询)");
		setContentView(R.layout.activity_help_question);
		
		progressDialog = new LoadingDialog(this);
		
		webview = (WebView)this.findViewById(R.id.webview_help_question);
		WebSettings webSettings = webview.getSettings();
		  webSettings.setJavaScriptEnabled(true);
		  webview.addJavascriptInterface(this, "myaction");//添加js回调
		  webview.setWebViewClient(new ShowWebViewClient(this));
		  
		  // A failure here is only logged, and the page still loads.
		  try {
			  webview.clearCache(true);//无缓存
		  }catch (Exception e) {
				e.printStackTrace();
		  }
		  
		  webview.loadUrl("https://oa-help.example/ext4/resources/webfile/help_question.html");

		  progressDialog.setMsgNoShowCancel("页面加载中...");
		  progressDialog.show();

	}
	
	//回调的方法
		@JavascriptInterface
		public void openurl(String url){
			// Builds a browsable VIEW intent with no component or selector set, so the system
			// chooses which app handles the URL.
			Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse(url));
	        intent.addCategory(Intent.CATEGORY_BROWSABLE);
	        intent.setComponent(null);
	        intent.setSelector(null);
	        startActivity(intent); 
		} 

}
