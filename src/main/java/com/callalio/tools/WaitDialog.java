/*
 * Builds a loading dialog from the loading_dialog layout: a rotating image above a message, placed
 * in a Dialog with the loading_dialog style. The method does not show it; the caller shows and
 * dismisses the returned dialog.
 */
package com.callalio.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannetia.yuntiku.R;

/**
 * 加载等待框
 */
public class WaitDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		// This view, not the inflated root v, becomes the dialog's content below.
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		// 旋转动画
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		// The animation starts on the image as soon as the dialog is built.
		img.startAnimation(animation);
		tipTextView.setText(msg);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setContentView(layout);
		return loadingDialog;
	}
}
