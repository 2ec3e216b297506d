/*
 * WebView subclass that renders an HTML string held in memory and, when that page finishes
 * loading, dismisses a waiting dialog the caller passes in.
 */
package com.callalio.tools;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AppWebView extends WebView {

	public AppWebView(Context context) {
		super(context);
	}

	public AppWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示html, 加载完成后关闭等待框
	 */
	public void loadhtml(Context context, String html, final Dialog dialog) {
		// Replaces any WebViewClient set earlier; dialog must be non-null because onPageFinished
		// dismisses it unchecked.
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
			}
		});
		// With a null base URL, relative links and image paths inside the HTML have nothing to
		// resolve against.
		loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
