/*
 * A WebView client calls onPageFinished after each load and shouldOverrideUrl before following a
 * link. Both share the history list, which holds finished URLs in order with no two equal
 * neighbours.
 */
package com.ralveto.utils;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 内置浏览器回退：记录加载完成的页面；再次打开已访问的页面时按历史回退，回到第一页时重新加载
 */
public class BackNavigator {
	private final WebView webView;
	private final BackHappenListener listener;
	private final List<String> history = new ArrayList<String>();

	public interface BackHappenListener {
		void onReload(String url);

		void onBack(String url);
	}

	public BackNavigator(WebView webView, BackHappenListener listener) {
		this.webView = webView;
		this.listener = listener;
	}

	public void onPageFinished(String url) {
		// Repeated finishes of the same URL, as on a reload, add only one entry.
		if (history.isEmpty() || !history.get(history.size() - 1).equals(url)) {
			history.add(url);
		}
	}

	/** 返回 true 表示已处理，不再加载 url */
	public boolean shouldOverrideUrl(String url) {
		int index = history.indexOf(url);
		if (index < 0) {
			return false;
		}
		// For the first page, the whole history is dropped and the listener reloads, so the next
		// finished page starts a new history.
		if (index == 0) {
			history.clear();
			listener.onReload(url);
			return true;
		}
		// Worked example: with history [A,B,C,D], url B gives index 1 and steps 2. The loop trims
		// the list to [A,B], and the view goes back two pages.
		int steps = history.size() - 1 - index;
		while (history.size() > index + 1) {
			history.remove(history.size() - 1);
		}
		if (steps > 0 && webView.canGoBackOrForward(-steps)) {
			webView.goBackOrForward(-steps);
			listener.onBack(url);
			return true;
		}
		// Reached when url is the last entry (steps 0) or the view cannot go back that far. The
		// listener is still told, and false means the URL is not treated as handled.
		listener.onBack(url);
		return false;
	}
}
