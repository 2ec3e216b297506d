/*
 * getDrawable returns an empty placeholder at once and starts a new thread per image. That thread
 * downloads and decodes the image, scales it, then posts to the TextView's thread to give the
 * placeholder the real bounds and drawable. Re-setting the TextView's text then makes it lay out
 * again with the new size.
 */
package com.com.xyy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Html中的图片: 先占位, 后台下载后按屏幕缩放并刷新TextView
 */
public class URLImageParser implements Html.ImageGetter {

	private TextView textView;
	private Context context;
	/**
	 * Screen density in dpi; 160 is the baseline that scale divides by.
	 */
	private int ppi;
	private int width;
	private int height;

	public URLImageParser(TextView textView, Context context, int ppi, int width, int height) {
		this.textView = textView;
		this.context = context;
		this.ppi = ppi;
		this.width = width;
		this.height = height;
	}

	@Override
	public Drawable getDrawable(final String source) {
		final URLDrawable urlDrawable = new URLDrawable();
		new Thread() {
			public void run() {
				try {
					InputStream is = new URL(source).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// An undecodable stream leaves the placeholder with no drawable and empty
					// bounds.
					if (bitmap == null) {
						return;
					}
					final Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
					// 按屏幕密度放大, 超出屏幕时按比例缩小
					float scale = ppi / 160f;
					int w = (int) (bitmap.getWidth() * scale);
					int h = (int) (bitmap.getHeight() * scale);
					// Width is clamped first, then height, so the result fits both limits and
					// keeps the aspect ratio up to integer rounding.
					if (w > width) {
						h = h * width / w;
						w = width;
					}
					if (h > height) {
						w = w * height / h;
						h = height;
					}
					drawable.setBounds(0, 0, w, h);
					// Views may only be changed on their UI thread; post queues this block there.
					textView.post(new Runnable() {
						public void run() {
							urlDrawable.setBounds(0, 0, drawable.getBounds().width(), drawable.getBounds().height());
							urlDrawable.drawable = drawable;
							// Setting the same text forces a new layout, so the placeholder's new
							// bounds take effect.
							textView.setText(textView.getText());
						}
					});
				} catch (Exception e) {
					// On any failure the placeholder stays empty; the error is only printed.
					e.printStackTrace();
				}
			}
		}.start();
		return urlDrawable;
	}

	/**
	 * Placeholder that draws nothing until its inner drawable is filled in.
	 */
	private static class URLDrawable extends BitmapDrawable {
		Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
