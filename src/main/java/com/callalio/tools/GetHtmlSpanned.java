/*
 * Converts an HTML string into a Spanned for a TextView. Images are handed to URLImageParser,
 * which sizes them using the screen's density and pixel width and height.
 */
package com.callalio.tools;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.com.xyy.adapter.URLImageParser;

public class GetHtmlSpanned {

	/**
	 * html转为TextView可显示的内容, 图片按屏幕大小异步加载
	 */
	public Spanned getSpanned(Context context, String html, TextView textView) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		URLImageParser imageGetter = new URLImageParser(textView, context, dm.densityDpi, dm.widthPixels, dm.heightPixels);
		// No tag handler is passed. Images show as empty placeholders until their download
		// finishes and the TextView is refreshed.
		return Html.fromHtml(html, imageGetter, null);
	}
}
