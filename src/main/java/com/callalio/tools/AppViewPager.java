/*
 * ViewPager subclass with no added behaviour; both constructors only forward to ViewPager's, so
 * code and XML layouts can create it.
 */
package com.callalio.tools;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AppViewPager extends ViewPager {

	public AppViewPager(Context context) {
		super(context);
	}

	public AppViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
