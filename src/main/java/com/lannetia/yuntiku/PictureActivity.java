/*
 * Shows question pictures full size in a pager that the user swipes. onCreate builds one page per
 * URL in the intent's "picture" list and starts a background download for each one. It then hands
 * the finished page list to the pager adapter.
 */
package com.lannetia.yuntiku;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.com.xyy.adapter.ViewPagerAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * 试题图片大图预览, 左右滑动切换
 */
public class PictureActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_details);
		// The picture list is read with getStringArrayListExtra, which returns null when the extra
		// is absent, so callers must always pass it.
		ArrayList<String> pictures = getIntent().getStringArrayListExtra("picture");
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < pictures.size(); i++) {
			View v = getLayoutInflater().inflate(R.layout.image_show_big, null);
			loadImage(pictures.get(i), (ImageView) v.findViewById(R.id.iv_show_big));
			views.add(v);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new ViewPagerAdapter(views));
	}

	// 后台下载图片后显示
	private void loadImage(final String src, final ImageView imageView) {
		// Each picture gets its own thread because a network read may not run on the main thread.
		// The bitmap comes back through post, so the ImageView is only touched on the UI thread.
		new Thread() {
			public void run() {
				try {
					InputStream is = new URL(src).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					imageView.post(new Runnable() {
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					// A failed download or decode is only printed, and that page stays without an
					// image.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
