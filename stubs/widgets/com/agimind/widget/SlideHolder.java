/*
 * Stand-in for the SlideHolder sliding-menu widget library, which no package registry serves.
 * It holds two children: the menu (first) and the content (second). The menu is hidden until
 * toggle() shows it over the content, on the side that setDirection names.
 */
package com.agimind.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlideHolder extends FrameLayout {

	public static final int DIRECTION_LEFT = 1;
	public static final int DIRECTION_RIGHT = -1;

	private View menu;

	public SlideHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		menu = getChildAt(0);
		menu.setVisibility(View.GONE);
		// 菜单在内容之上
		bringChildToFront(menu);
	}

	public void setDirection(int direction) {
		LayoutParams lp = (LayoutParams) menu.getLayoutParams();
		lp.gravity = direction == DIRECTION_RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		menu.setLayoutParams(lp);
	}

	public void toggle() {
		menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void close() {
		menu.setVisibility(View.GONE);
	}
}
