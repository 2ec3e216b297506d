/*
 * Shows a static about screen whose only behavior is a return button. Pressing it hands the
 * launching intent back as the result with RESULT_OK and closes the activity.
 */
package com.lannetia.yuntiku;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class aboutWe extends Activity {
	private ImageButton retunPage;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutwelayout);
		/* -----获取intent-----*/
		intent = this.getIntent();
		/* ------初始化视图数据------ */
		retunPage = (ImageButton) findViewById(R.id.returnPage);
		/* ------初始化事件------ */
		retunPage.setOnClickListener(new returnBtnOnClick());

	}

	/*----------------返回按钮事件----------*/
	private class returnBtnOnClick implements View.OnClickListener {

		/**
		 * The intent passed back is the one this activity was started with, unchanged.
		 */
		@Override
		public void onClick(View v) {
			aboutWe.this.setResult(

					//返回码
					Activity.RESULT_OK,
					//要传送的数据
					aboutWe.this.intent

			);
			finish();

		}

	}

}
