/*
 * Shows a titled web page in a WebView inside an activity. Launch goes through one of two static
 * start methods. Each start method stores a callback and a static showButtons flag, then starts
 * the activity with the URL and title as extras. onCreate reads that flag to show either a single
 * close button or reject/ok buttons. Every finish runs the stored finishCallback. A reused
 * instance reloads the page and title from the new intent.
 */
package com.velsatro.rh.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsatro.rh.utils.ResourceUtil;

public class NoticeActivity extends Activity {

	/**
	 * These callbacks are static, so they are shared by all instances and outlive the activity.
	 * Nothing here clears them; only a later start call replaces them.
	 */
	public static NoticeCallback noticeCallback;
	public static FinishCallback finishCallback;
	// true: show reject/ok buttons instead of the close button
	private static boolean showButtons = false;

	private View buttonLayout;
	public String title;
	public String url;
	public TextView titleView;
	public ImageView closeButton;


	/**
	 * The callback and mode are stored statically before launch so that onCreate of the new
	 * instance can read them. A second call before that instance is created overwrites both.
	 */
	public static void startWithCallback(Context context, String title, String url, FinishCallback callback) {
		NoticeActivity.finishCallback = callback;
		NoticeActivity.showButtons = false;

		Intent intent = new Intent();
		intent.setClass(context, NoticeActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/**
	 * Takes the same launch path but selects the reject/ok layout. finishCallback is not touched
	 * here, so one left by an earlier startWithCallback still runs when this screen finishes.
	 */
	public static void startWithConfirm(Context context, String title, String url, NoticeCallback callback) {
		NoticeActivity.noticeCallback = callback;
		NoticeActivity.showButtons = true;

		Intent intent = new Intent();
		intent.setClass(context, NoticeActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);

		context.startActivity(intent);
	}

	@Override
	public void finish() {
		// The callback runs after super.finish(), whatever button or path closed the screen.
		super.finish();

		FinishCallback finishCallback = NoticeActivity.finishCallback;
		if (finishCallback != null) {
			finishCallback.onFinish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view IDs are resolved by name at runtime, so these names must match the
		// resources packaged with the app.
		setContentView(ResourceUtil.getLayoutId(this, "blend_notice_main"));
		url   = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");

		closeButton = findViewById(ResourceUtil.getId(this, "close"));

		webView = findViewById(ResourceUtil.getId(this, "result_url"));
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Link clicks go through NoticeWebViewClient, which hands them to an outside viewer
		// instead of loading them in this WebView.
		webView.setWebViewClient(new NoticeWebViewClient(this));
		// Zero is a fully transparent colour, so the layout behind shows until the page paints.
		webView.setBackgroundColor(0);
		webView.loadUrl(url);


		titleView = findViewById(ResourceUtil.getId(this, "sj_title"));
		titleView.setText(title);

		closeButton.setOnClickListener(new CloseClickListener(this));


		buttonLayout = findViewById(ResourceUtil.getId(this, "layout_btns"));
		// The mode comes from the static flag set by the most recent start call, not from this
		// intent.
		if (showButtons) {


			closeButton.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.VISIBLE);

			findViewById(ResourceUtil.getId(this, "btn_reject")).setOnClickListener(new RejectClickListener(this));
			findViewById(ResourceUtil.getId(this, "btn_ok")).setOnClickListener(new OkClickListener(this));

		} else {

			closeButton.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.GONE);
		}
	}


	public WebView webView;

	@Override
	protected void onNewIntent(Intent intent) {
		// When an existing instance gets a new intent, only the URL and title are refreshed. The
		// button mode chosen in onCreate stays as it was.
		if (intent != null) {
			url   = intent.getStringExtra("url");
			title = intent.getStringExtra("title");
			if (webView != null) {
				webView.loadUrl(url);
			}

			if (titleView != null) {
				titleView.setText(title);
			}
		}
	}
}
