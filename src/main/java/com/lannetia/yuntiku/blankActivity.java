/*
 * Displays the blanklayout screen and does nothing else.
 */
package com.lannetia.yuntiku;

import android.app.Activity;
import android.os.Bundle;

public class blankActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.blanklayout);
	}

}
