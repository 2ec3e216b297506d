/*
 * Keeps one AsyncHttpClient for the whole process. It offers a bare POST helper and exposes the
 * client for configuration.
 */
package com.callalio.tools;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class HttpUtils {

	/**
	 * Static and shared, so settings changed through getClient apply to every later request.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, AsyncHttpResponseHandler responseHandler) {
		client.post(url, responseHandler);
	}

	public static AsyncHttpClient getClient() {
		return client;
	}
}
