/*
 * Shows the user agreement page from a fixed URL in a WebView. Its return button finishes the
 * screen and reports RESULT_OK, with the launching intent as the result data.
 */
package com.lannetia.yuntiku;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

public class userdealActivity extends Activity {

	private ImageButton retunPage;

	private Intent intent;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userdeallayout);
		intent = getIntent();
		retunPage = (ImageButton) findViewById(R.id.returnPage);
		retunPage.setOnClickListener(new returnBtnOnClick());
		WebView myWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = myWebView.getSettings();
		// Pages that declare no charset are decoded as UTF-8.
		webSettings.setDefaultTextEncodingName("utf-8");
		myWebView.loadUrl("http://files.example/pro/userDeal.html");
	}

	// 点击返回按钮
	private class returnBtnOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Returns the launching intent unchanged as the result data.
			userdealActivity.this.setResult(Activity.RESULT_OK, intent);
			userdealActivity.this.finish();
		}
	}

}
