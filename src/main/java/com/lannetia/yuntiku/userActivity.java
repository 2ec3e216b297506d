/*
 * Shows the user's practice statistics for one question bank and links to home, settings, the
 * favourites list and the wrong-question list. onCreate binds the views, reads bankId from the
 * launching intent and the saved user id from preferences, then calls getUserData. getUserData
 * downloads and parses a UserData on a worker thread and posts it to a Handler that fills the text
 * views on the main thread. That handler also caches goodCount and wrongCount, which the two list
 * screens receive as allCount. onRestart repeats the fetch so the figures are reloaded whenever
 * the screen comes back.
 */
package com.lannetia.yuntiku;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.com.xyy.adapter.Common;
import com.com.xyy.model.UserData;
import com.com.xyy.xmlPrease.xmlPreaseUserData;

import java.text.DecimalFormat;

public class userActivity extends Activity {
	private LinearLayout menuHome, menuUser, menuSeeting, shoucangjia,
			cuotiben;
	private TextView juligaokao, gaokaohaisheng, total, right, wrong, rank,
			rightAvg, haoBen, cuoBen;
	private Bundle bundle;
	private Intent intent;
	private UserData userData;
	private int bankId, days;
	private String userId;
	private TextView txtQian, txtHou;
	private Handler handler = null;
	/**
	 * Stay 0 until a fetch succeeds, so a list opened before then receives an allCount of 0.
	 */
	private Integer goodCount = 0;
	private Integer wrongCount = 0;
	private RelativeLayout shengyushijian;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlayout);
		findView();
		inIntData();
		inIntView();
		inIntAction();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reload on every return from the stopped state, not only at creation.
		getUserData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Added without an explicit id, so the item gets id 0, which onOptionsItemSelected checks
		// for.
		menu.add("退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Id 0 is the only item added in onCreateOptionsMenu, so choosing it closes this screen.
		if (item.getItemId() == 0) {
			this.finish();
		}
		return true;
	}

	public void findView() {
		menuHome = (LinearLayout) this.findViewById(R.id.menu_home);
		menuUser = (LinearLayout) this.findViewById(R.id.menu_user);
		menuSeeting = (LinearLayout) this.findViewById(R.id.menu_setting);
		juligaokao = (TextView) this.findViewById(R.id.gaokaohaisheng);
		shoucangjia = (LinearLayout) this.findViewById(R.id.shoucangjia);
		cuotiben = (LinearLayout) this.findViewById(R.id.cuotiben);
		gaokaohaisheng = (TextView) this.findViewById(R.id.gaokaohaisheng);
		total = (TextView) this.findViewById(R.id.Total);
		right = (TextView) this.findViewById(R.id.right);
		wrong = (TextView) this.findViewById(R.id.wrong);
		rank = (TextView) this.findViewById(R.id.rank);
		rightAvg = (TextView) this.findViewById(R.id.rightAvg);
		haoBen = (TextView) this.findViewById(R.id.haoBen);
		cuoBen = (TextView) this.findViewById(R.id.cuoBen);

	}

	public void inIntData() {
		intent = this.getIntent();
		bundle = intent.getExtras();
		// The launching intent must carry extras; a missing bankId key yields 0.
		bankId = bundle.getInt("bankId");
		SharedPreferences share = getSharedPreferences("zxxkCloud", MODE_PRIVATE);
		// Falls back to "1" when no user id has been saved.
		userId = share.getString("userid", "1");
		// Must run after bankId and userId are set, because the request URL is built from them.
		getUserData();
	}

	public void inIntView() {
		// Marks this tab as current, assuming the tab's first child is an ImageView.
		menuUser.setBackgroundResource(R.drawable.menu_checked);
		((ImageView) menuUser.getChildAt(0))
				.setImageResource(R.drawable.menu_checked_user);
	}

	public void inIntAction() {
		menuHome.setOnClickListener(new homeOnClickListener());
		menuSeeting.setOnClickListener(new settingOnClickListener());
		shoucangjia.setOnClickListener(new shoucangjiaClick());
		cuotiben.setOnClickListener(new cuotibenClick());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;
		// Back moves the task to the background instead of finishing, so the activity survives and
		// a later return goes through onRestart.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.moveTaskToBack(false);
			r = true;
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	public void getUserData() {
		// Without a connection nothing is fetched and the views keep their previous text.
		if (Common.isConnect(getApplicationContext())) {
			Runnable runnable = new Runnable() {
				public void run() {
					try {
						String url = "http://api.example/home/GetUserDataAndBook?userid="
								+ userId + "&subjectId=" + bankId;
						userData = xmlPreaseUserData.getData(url);
						// The handler is assigned below before the thread starts, so it is set by
						// the time this runs.
						handler.sendMessage(handler.obtainMessage(0, userData));
					} catch (Exception e) {
						// Toasts must be shown on the UI thread, so the worker posts this one
						// through runOnUiThread.
						runOnUiThread(new Runnable() { public void run() {
						Toast.makeText(getApplicationContext(), "网络不给力，请重试",
								Toast.LENGTH_LONG).show();
						} });
					}
				}
			};

			try {

				// Created on the calling main thread, so handleMessage runs there and may update
				// views; each call replaces the previous handler.
				handler = new Handler() {
					public void handleMessage(Message msg) {
						if (msg.what == 0) {
							UserData pys = (UserData) msg.obj;
							if (pys == null) {// 网络或解析失败
								Toast.makeText(getApplicationContext(), "网络不给力，请重试",
										Toast.LENGTH_LONG).show();
								return;
							}
							total.setText(pys.getTotal());
							right.setText(pys.getRight());
							wrong.setText(pys.getWrong());
							rank.setText(pys.getRank());
							haoBen.setText("收藏夹(" + pys.getGoodQuesNum() + ")");
							cuoBen.setText("错题本(" + pys.getWrongQuesNum() + ")");
							// Cached for the favourites and wrong-question screens opened from
							// this activity.
							goodCount = pys.getGoodQuesNum();
							wrongCount = pys.getWrongQuesNum();
							// Pattern "0" drops the decimals using DecimalFormat's default
							// half-even rounding; for example, a rightAvg of 0.8567 becomes 85.67
							// and is shown as "86".
							DecimalFormat df = new DecimalFormat("0");
							rightAvg.setText(String.valueOf(df.format(Double
									.valueOf(pys.getRightAvg()) * 100)));
							try {
								gaokaohaisheng.setText(pys.getDays() + "天");
							} catch (Exception e) {
								gaokaohaisheng.setText(0);
							}
						}
					}
				};
				// The download and parsing run off the main thread; results come back only through
				// the handler.
				new Thread(runnable).start();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "网络不给力，请重试",
						Toast.LENGTH_LONG).show();

			}
		} else {
			Toast.makeText(getApplicationContext(), "没有网络连接",
					Toast.LENGTH_LONG).show();
		}
	}

	// 点击回到主页面的事件
	private class homeOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Passes the bank and user ids on, finishes this tab and disables the transition
			// animation so switching tabs has no visible animation.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("bankId", bankId);
			bundle.putString("userId", userId);
			intent.putExtras(bundle);
			intent.setClass(userActivity.this, main.class);
			userActivity.this.startActivity(intent);
			userActivity.this.finish();
			userActivity.this.overridePendingTransition(0, 0);
		}

	}

	// 点击回到更多页面的事件
	private class settingOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Works the same way as the home tab: ids are passed on, this screen finishes, and no
			// animation is shown.
			Intent settingInten = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("bankId", bankId);
			bundle.putString("userId", userId);
			settingInten.putExtras(bundle);
			settingInten.setClass(userActivity.this, settingActivity.class);
			userActivity.this.startActivity(settingInten);
			userActivity.this.finish();
			userActivity.this.overridePendingTransition(0, 0);
		}

	}

	private class shoucangjiaClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// This screen is not finished, so returning to it triggers onRestart and refreshes the
			// counts; "good" selects the favourites mode.
			Intent intent = new Intent();
			intent.setClass(userActivity.this, gooodActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("bankId", bankId);
			bundle.putString("userId", userId);
			bundle.putString("action", "good");
			bundle.putInt("allCount", goodCount);
			intent.putExtras(bundle);
			userActivity.this.startActivity(intent);
		}

	}

	private class cuotibenClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Same screen as favourites, but "wrong" selects the wrong-question list and passes
			// the cached wrong count.
			Intent intent = new Intent();
			intent.setClass(userActivity.this, gooodActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("bankId", bankId);
			bundle.putString("userId", userId);
			bundle.putString("action", "wrong");
			bundle.putInt("allCount", wrongCount);
			intent.putExtras(bundle);
			userActivity.this.startActivity(intent);
		}
	}
}
