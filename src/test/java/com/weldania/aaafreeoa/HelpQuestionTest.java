/*
 * Robolectric test of Help_Question, a screen that loads the https help page in a
 * JavaScript-enabled WebView and shows a loading dialog until the page finishes. The activity
 * itself is registered as the page's "myaction" bridge, and its openurl opens a link in an outside
 * browser through a browsable ACTION_VIEW intent.
 */
package com.weldania.aaafreeoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldania.aaafreeoa.keepclass.Help_Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HelpQuestionTest {

	@Test
	public void loadsHelpPageWithBridgeThatOpensBrowser() {
		Help_Question a = Robolectric.buildActivity(Help_Question.class).setup().get();
		assertEquals("操作说明(问题咨询)", ((TextView) a.findViewById(R.id.txtTmpTitle)).getText().toString());
		WebView web = (WebView) a.findViewById(R.id.webview_help_question);
		ShadowWebView sw = shadowOf(web);
		// Only the scheme and file name are checked, not the host.
		assertTrue(sw.getLastLoadedUrl().startsWith("https://") && sw.getLastLoadedUrl().endsWith("/help_question.html"));
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// The loading dialog shows until the page has finished.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Robolectric loads no real page, so the finish callback is invoked by hand on the
		// registered WebViewClient.
		sw.getWebViewClient().onPageFinished(web, sw.getLastLoadedUrl());
		assertFalse(loading.isShowing());

		assertSame(a, sw.getJavascriptInterface("myaction"));
		// Calls the bridge method as the page's script would.
		a.openurl("http://example.com/doc");
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/doc", view.getDataString());
		assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
	}
}
