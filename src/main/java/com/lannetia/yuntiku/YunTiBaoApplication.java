/*
 * Application subclass that stores itself in a static Context field when the process starts.
 */
package com.lannetia.yuntiku;

import android.app.Application;
import android.content.Context;

public class YunTiBaoApplication extends Application {
	public static Context applicationContext;
	@Override
	public void onCreate() {
		super.onCreate();
		// Readers of this field get null until onCreate has run.
		applicationContext = this;
	}
}
