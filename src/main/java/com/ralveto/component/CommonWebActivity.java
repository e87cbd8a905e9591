/*
 * Plain web page screen: loads the URL passed under WebViewActivity.KEY_URL into its web view with
 * JavaScript on and CommonWebViewClient handling navigation.
 */
package com.ralveto.component;

import android.os.Bundle;
import android.webkit.WebView;

import com.ralveto.module.BaseActivity;
import com.ralveto.utils.MResources;

/** 普通网页（隐私条款、用户协议等） */
public class CommonWebActivity extends BaseActivity {

	@Override
	public int getContentViewId() {
		return MResources.resourceId(this, "sjactivity_web_view_base", "layout");
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looked up only after super.onCreate; the layout from getContentViewId has to be in place
		// by then.
		WebView webView = findViewById(MResources.getId(this, "webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new CommonWebViewClient(this));
		webView.loadUrl(getIntent().getStringExtra(WebViewActivity.KEY_URL));
	}
}
