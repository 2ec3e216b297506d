/*
 * Answers whether a network connection is active by delegating to HTTPService.
 */
package com.com.xyy.adapter;

import android.content.Context;

import com.callalio.tools.HTTPService;

public class Common {

	/**
	 * 判断是否连接网络
	 */
	public static boolean isConnect(Context context) {
		return HTTPService.hasActiveNet(context);
	}
}
