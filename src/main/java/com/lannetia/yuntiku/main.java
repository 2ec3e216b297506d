/*
 * Drives the home screen of a question-bank app: the user picks one of nine subjects from a
 * sliding side menu, and four practice tiles plus a search icon open other activities that carry
 * the chosen subject id as "bankId". The selected id lives in the bankId field. It is written to
 * the "zxxkCloud" preferences on every subject change and replayed on the next start by simulating
 * a click on the matching subject button. onCreate must look up views before wiring them, and on a
 * flagged entry it may offer an update, which DownloadManager fetches and DownloadCompleteReceiver
 * hands to the package installer. The receiver is registered once in onResume and released in
 * onDestroy.
 */
package com.lannetia.yuntiku;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.agimind.widget.SlideHolder;
import com.com.xyy.adapter.Common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class main extends Activity implements SensorEventListener {
	private SlideHolder mSlideHolder;
	private TextView currentSubjetTxt;
	private LinearLayout yuwenBtn;
	private LinearLayout shuxueBtn;
	private LinearLayout yingyuBtn;
	private LinearLayout wuliBtn;
	private LinearLayout huaxueBtn;
	private LinearLayout shengwuBtn;
	private LinearLayout zhengzhiBtn;
	private LinearLayout lishiBtn;
	private LinearLayout diliBtn;
	private LinearLayout currentSubjectLya;
	private LinearLayout menuHome;
	private LinearLayout menuUser;
	private LinearLayout menuSeeting;
	private LinearLayout subjectBtnGroup;
	private LinearLayout zxlxBtn;
	private LinearLayout qhlxBtn;
	private LinearLayout kslxBtn;
	private LinearLayout ztmkBtn;
	private ImageView SearchBtn;
	
	/**
	 * Intent and Bundle pairs for the four practice tiles are built once in inIntView and reused
	 * on every click; each click rewrites "bankId" in its bundle before starting, so the value
	 * stored at build time is always replaced.
	 */
	private Intent zxlxIntent;
	private Bundle zxlxBundle;
	private Intent qhlxIntent;
	private Bundle qhlxBundle;
	private Intent kslxIntent;
	private Bundle kslxBundle;
	private Intent ztmkIntent;
	private Bundle ztmkBundle;
	private DownloadManager downloadManager;
	/**
	 * Serves both as the download subdirectory and as the prefix of the APK file name, so
	 * clickUpVersion and DownloadCompleteReceiver must build the same path from it.
	 */
	public static final String DOWNLOAD_FOLDER_NAME = "yuntibao";

	/**
	 * Both values are read from preferences in onCreate and used later by clickUpVersion and
	 * DownloadCompleteReceiver to name and locate the downloaded APK; with versionName "2.1" the
	 * file is yuntibao2.1.apk.
	 */
	private String apkUrl;
	private String versionName;
	private DownloadCompleteReceiver receiver;
	/**
	 * Guards onResume so the download receiver is registered only on the first resume and stays
	 * registered across pauses until onDestroy.
	 */
	private boolean receiverRegistered;
	/**
	 * Holds one of 10 through 18, matching the nine subject buttons in the order of the switch in
	 * inIntView; each subject listener sets it before changeStyle persists it.
	 */
	private int bankId = 10; // 用来记录每个板块的Id，第一个是语文
	Vibrator vibrator = null;

	SensorManager sensorManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		//对控件进行查找
		findViewById();
		// Must run after findViewById, because inIntView dereferences the view fields and fires
		// performClick on a subject button.
		inIntView();

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		downloadManager=(DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		receiver=new DownloadCompleteReceiver();
		
		final SharedPreferences mSharedPreferences= this.getSharedPreferences("zxxkCloud", MODE_PRIVATE);
		boolean isFirstInMain=mSharedPreferences.getBoolean("isFirstInMain", false);
		boolean isNewVersion=mSharedPreferences.getBoolean("isNew", false);
		versionName=mSharedPreferences.getString("versionName", "");
		apkUrl=mSharedPreferences.getString("apkUrl", "");
		// The update prompt appears only when both flags are true; the code here only ever writes
		// false to "isFirstInMain", so each time that flag is true the prompt shows at most once.
		if(isFirstInMain){
		if (isNewVersion) {
			AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(main.this);
			mAlertDialog.setTitle("发现新版本").setMessage("是否更新？")
					.setPositiveButton("是", new clickUpVersion())
					.setNegativeButton("否", new DialogInterface.OnClickListener() {// 添加"否"按钮
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
		}
		// Cleared even when no new version was flagged, so the check is not repeated on the next
		// onCreate.
		SharedPreferences.Editor edit=mSharedPreferences.edit();
		edit.putBoolean("isFirstInMain", false);
		edit.commit();
		}
	}

	// 添加菜单项
	public boolean onCreateOptionsMenu(Menu menu) {
		// 添加退出菜单项
        menu.add("退出");
		// Menu.add(CharSequence) gives the item id 0, which is the case onOptionsItemSelected
		// matches to finish the activity.
		return super.onCreateOptionsMenu(menu);
	}

	// 处理菜单单击事件，处理选项功能
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// 根据每个菜单项的ID来处理事件
		int itemId = item.getItemId();
		// Any item id other than 0 is ignored, and true is still returned so the selection counts
		// as handled.
		switch (itemId) {
		case 0:
			finish();
			break;
		}
		return true;

	}

	/**
	 * Shadows nothing in Activity: this private no-argument method only caches the layout's views
	 * in fields, and every later method assumes it has run.
	 */
	private void findViewById() {
		mSlideHolder = (SlideHolder) findViewById(R.id.slideHolder);
		currentSubjetTxt=(TextView) findViewById(R.id.currentSubject_text);
		currentSubjectLya = (LinearLayout) findViewById(R.id.currentSubject_layout);
		yuwenBtn = (LinearLayout) findViewById(R.id.yuwenbtn);
		shuxueBtn = (LinearLayout) findViewById(R.id.shuxuebtn);
		yingyuBtn = (LinearLayout) findViewById(R.id.yingyubtn);
		wuliBtn = (LinearLayout) findViewById(R.id.wulibtn);
		huaxueBtn = (LinearLayout) findViewById(R.id.huaxuebtn);
		shengwuBtn = (LinearLayout) findViewById(R.id.shengwubtn);
		zhengzhiBtn = (LinearLayout) findViewById(R.id.zhengzhibtn);
		lishiBtn = (LinearLayout) findViewById(R.id.lishibtn);
		diliBtn = (LinearLayout) findViewById(R.id.dilibtn);
		menuHome=(LinearLayout) findViewById(R.id.menu_home);
		menuUser=(LinearLayout) findViewById(R.id.menu_user);
		menuSeeting=(LinearLayout) findViewById(R.id.menu_setting);
		subjectBtnGroup=(LinearLayout) findViewById(R.id.subjectBtnGroup);
		
		zxlxBtn=(LinearLayout) findViewById(R.id.zxlxBtn);
		qhlxBtn=(LinearLayout) findViewById(R.id.qhlxBtn);
		kslxBtn=(LinearLayout) findViewById(R.id.kslxBtn);
		ztmkBtn=(LinearLayout) findViewById(R.id.ztmkBtn);
		SearchBtn=(ImageView) findViewById(R.id.SearchBtn);
	}

	private void inIntView() {
		zxlxIntent=new Intent();
		zxlxIntent.setClass(main.this, zxlxActivity.class);
		zxlxBundle=new Bundle();
		zxlxBundle.putInt("bankId", bankId);
		
		qhlxIntent=new Intent();
		qhlxIntent.setClass(main.this, qhlxActivity.class);
		qhlxBundle=new Bundle();
		qhlxBundle.putInt("bankId", bankId);
		
		kslxIntent=new Intent();
		kslxIntent.setClass(main.this, doQues.class);
		kslxBundle=new Bundle();
		kslxBundle.putInt("bankId", bankId);
		
		ztmkIntent=new Intent();
		ztmkIntent.setClass(main.this, ztmkActivity.class);
		ztmkBundle=new Bundle();
		ztmkBundle.putInt("bankId", bankId);		
		// The side menu slides in from the left; currentOnClickListener toggles it and each
		// subject listener closes it.
		mSlideHolder.setDirection(SlideHolder.DIRECTION_LEFT);
		
		// 板块按钮的点击事件
		yuwenBtn.setOnClickListener(new YuwenOnClickListener());
		shuxueBtn.setOnClickListener(new ShuxueOnClickListener());
		yingyuBtn.setOnClickListener(new YingyuOnClickListener());
		wuliBtn.setOnClickListener(new WuliOnClickListener());
		huaxueBtn.setOnClickListener(new HuaxueOnClickListener());
		shengwuBtn.setOnClickListener(new ShengwuOnClickListener());
		zhengzhiBtn.setOnClickListener(new ZhengzhiOnClickListener());
		lishiBtn.setOnClickListener(new LishiOnClickListener());
		diliBtn.setOnClickListener(new DiliOnClickListener());
		currentSubjectLya.setOnClickListener(new currentOnClickListener());

		menuUser.setOnClickListener(new userOnClickListener());
		//设置按钮的点击事件
		menuSeeting.setOnClickListener(new settingOnClickListener());
		//默认按钮选中背景
		menuHome.setBackgroundResource(R.drawable.menu_checked);
		//默认设置首页图标
		((ImageView)menuHome.getChildAt(0)).setImageResource(R.drawable.menu_checked_home);
		
		//获取上次记录的板块
		SharedPreferences mSharedPreferences= this.getSharedPreferences("zxxkCloud", MODE_PRIVATE);
		boolean isLeft=mSharedPreferences.getBoolean("isLeft", false);
		// Each tile gets zero width and a layout weight, so LinearLayout shares the free space of
		// its parent by weight; if a weight-6 and a weight-4 tile share a row, the first takes
		// 6/10 of it, and "isLeft" swaps which pair is wider.
		if(isLeft){
			ztmkBtn.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,6));
			qhlxBtn.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,6));
			kslxBtn.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,4));
			zxlxBtn.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,4));
		}else{
			ztmkBtn.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,4));
			qhlxBtn.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,4));
			kslxBtn.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,6));
			zxlxBtn.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,6));
		}
				
		
		//设置方块的点击事件
		zxlxBtn.setOnClickListener(new zxlxClickListener());
		qhlxBtn.setOnClickListener(new qhlxClickListener());
		kslxBtn.setOnClickListener(new kslxClickListener());
		ztmkBtn.setOnClickListener(new ztmkClickListener());
		SearchBtn.setOnClickListener(new searchBtnClickListener());
		
		// Replays the last saved subject by clicking its button, which runs the same listener path
		// (title, bankId, highlight, save) as a real tap; a stored value outside 10–18 matches no
		// case, leaving bankId at 10 and no subject highlighted.
		Integer currentBankId= mSharedPreferences.getInt("currentBankId", 10);
		switch (currentBankId) {
		case 10:
			yuwenBtn.performClick();
			break;
		case 11:
			shuxueBtn.performClick();
			break;
		case 12:
			yingyuBtn.performClick();
			break;
		case 13:
			wuliBtn.performClick();
			break;
		case 14:
			huaxueBtn.performClick();
			break;
		case 15:
			shengwuBtn.performClick();
			break;
		case 16:
			zhengzhiBtn.performClick();
			break;
		case 17:
			lishiBtn.performClick();
			break;
		case 18:
			diliBtn.performClick();
			break;
		}
	}
	//改变背景
	private void changeStyle(View v) {// 改变当前板块的背景图，和和之前选中的背景图
		// Collects every LinearLayout child of the subject group, then resets each one whose first
		// child is an ImageView to the unselected colours before highlighting v, so exactly one
		// subject looks selected afterwards.
		int childCount = subjectBtnGroup.getChildCount();
		
		List<LinearLayout> li=new ArrayList<LinearLayout>();
		for (int i = 0; i < childCount; i++) {
			//内部的View视图
			View temp=subjectBtnGroup.getChildAt(i);
			if(temp instanceof LinearLayout
					){
				li.add((LinearLayout) temp);
			}
		}
		for(int i=0;i<li.size();i++){
			if(li.get(i).getChildAt(0) instanceof ImageView){
				ImageView item=(ImageView) li.get(i).getChildAt(0);
				item.setBackgroundColor(getResources().getColor(R.color.shenhui));
				li.get(i).setBackgroundColor(getResources().getColor(R.color.qianhei));
			}
		}
		((LinearLayout)v).getChildAt(0).setBackgroundColor(getResources().getColor(
				R.color.chengse));
		v.setBackgroundColor(getResources().getColor(R.color.shenhei));
		
		//记录当前板块状态
		final SharedPreferences mSharedPreferences= this.getSharedPreferences("zxxkCloud", MODE_PRIVATE);
		SharedPreferences.Editor edit=mSharedPreferences.edit();
		// Saves bankId, not anything read from v, so callers must assign bankId before calling
		// this; the subject listeners do so, otherwise the previous subject would be saved.
		edit.putInt("currentBankId", bankId);
		edit.commit();
	}

	/**
	 * Each subject listener follows the same four steps: close the side menu, set the title text,
	 * set its own bankId, then restyle and persist through changeStyle.
	 */
	private class YuwenOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			mSlideHolder.close();
			currentSubjetTxt.setText(R.string.yuwen);
			bankId = 10;
			changeStyle(v);
		}
	}

	private class ShuxueOnClickListener implements View.OnClickListener {
		public void onClick(View v) {	
			mSlideHolder.close();
			currentSubjetTxt.setText(R.string.shuxue);
			bankId = 11;
			changeStyle(v);
		}

	}

	private class YingyuOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			mSlideHolder.close();
			currentSubjetTxt.setText(R.string.yingyu);
			bankId = 12;
			changeStyle(v);
		}
	}

	private class WuliOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			mSlideHolder.close();
			currentSubjetTxt.setText(R.string.wuli);
			bankId = 13;
			changeStyle(v);
		}
	}

	private class HuaxueOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			mSlideHolder.close();
			currentSubjetTxt.setText(R.string.huaxue);
			bankId = 14;
			changeStyle(v);
		}

	}

	private class ShengwuOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			mSlideHolder.close();
			currentSubjetTxt.setText(R.string.shengwu);
			bankId = 15;
			changeStyle(v);
		}

	}

	private class ZhengzhiOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			mSlideHolder.close();
			currentSubjetTxt.setText(R.string.zhengzhi);
			bankId = 16;
			changeStyle(v);
		}
	}

	private class LishiOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			mSlideHolder.close();
			currentSubjetTxt.setText(R.string.lishi);
			bankId = 17;
			changeStyle(v);
		}

	}

	private class DiliOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			mSlideHolder.close();
			currentSubjetTxt.setText(R.string.dili);
			bankId = 18;
			changeStyle(v);
		}

	}

	// 模拟中点击“当前板块”
	private class currentOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			mSlideHolder.toggle();
		}

	}
	// 点击图标跳转到用户中心
	private class userOnClickListener implements View.OnClickListener {
		public void onClick(View view) {
			Intent userIntent = new Intent();
			Bundle userBundle = new Bundle();
			userBundle.putInt("bankId", bankId);
			userIntent.putExtras(userBundle);

			userIntent.setClass(main.this, userActivity.class);
			startActivity(userIntent);
			// This activity finishes when going to the user screen, and passing 0, 0 suppresses
			// the transition animations.
			main.this.finish();
			overridePendingTransition(0, 0);
		}

	}
	// 点击图标跳转到设置中心
	private class settingOnClickListener implements View.OnClickListener {
		public void onClick(View view) {
			Intent settingInten = new Intent();
			// 传递用户选择的板块的id
			Bundle settingBundle = new Bundle();
			settingBundle.putInt("bankId", bankId);
			settingInten.putExtras(settingBundle);

			// Like the user screen, the settings screen receives the current bankId and replaces
			// this activity without animation.
			settingInten.setClass(main.this, settingActivity.class);
			startActivity(settingInten);
			main.this.finish();
			overridePendingTransition(0, 0);
		}

	}
	// 板块中各个模块的点击事件
	/**
	 * 点击专项小练
	 */
	private class zxlxClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {// 检查是否有网络连接
			// When Common.isConnect returns false the click does nothing, and no message is shown
			// here.
			if (Common.isConnect(getApplicationContext())){
			zxlxBundle.putInt("bankId", bankId);
			zxlxIntent.putExtras(zxlxBundle);
			startActivityForResult(zxlxIntent, 0);
			}	
		}
	}
/**
 * 点击练习
 */
	private class qhlxClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {// 检查是否有网络连接
			if (Common.isConnect(getApplicationContext())) {
				qhlxBundle.putInt("bankId", bankId);
				qhlxIntent.putExtras(qhlxBundle);
				startActivityForResult(qhlxIntent, 0);
			}
		}
	}
/**
 * 点击快速练习
 */
	private class kslxClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {// 检查是否有网络连接
			if (Common.isConnect(getApplicationContext())) {
				kslxBundle.putInt("bankId", bankId);
				// Besides bankId, the extra "action" tells the shared doQues activity which
				// practice mode was chosen; ztmkClickListener passes "ztmk" the same way to its
				// own activity.
				kslxBundle.putString("action", "kslx");
				kslxIntent.putExtras(kslxBundle);
				startActivityForResult(kslxIntent, 0);
			}

		}
	}

	/**
	 * 点击真题模考
	 */
	private class ztmkClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {// 检查是否有网络连接
			if (Common.isConnect(getApplicationContext())) {
				ztmkBundle.putInt("bankId", bankId);
				ztmkBundle.putString("action", "ztmk");
				ztmkIntent.putExtras(ztmkBundle);
				startActivityForResult(ztmkIntent, 0);
			}

		}
	}
	/**
	 * 搜索
	 */
	private class searchBtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Unlike the practice tiles, search skips the connectivity check and keeps this
			// activity alive under the new one.
			Intent myIntent = new Intent(main.this, searchQues.class);
			Bundle myBundle = new Bundle();
			myBundle.putInt("bankId", bankId);
			myIntent.putExtras(myBundle);
			startActivity(myIntent);
		}
	}

	@Override
	protected void onPause() {//程序进行后台时运行
		super.onPause();
		// The accelerometer listener is only registered while the activity is in the foreground;
		// onResume registers it again.
		sensorManager.unregisterListener(main.this);
	}

	@Override
	protected void onResume() {
		if(!receiverRegistered){//只注册一次,暂停后回来不重复注册
			// Stays registered through pause and resume and is released only in onDestroy, so a
			// download that finishes while the activity is paused but not destroyed still triggers
			// installation.
			registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
			receiverRegistered=true;
		}
		super.onResume();// 程序重新开始激活的时候
		sensorManager.registerListener(main.this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 监听加速度传感器变化
	 * @param event 感应事件
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;// 三个轴上的加速度
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// The three axis values are read from event.values in x, y, z order.
			if (!(Math.abs(values[0]) > 17) && !(Math.abs(values[1]) > 17) && Math.abs(values[2]) > 17) {
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With false, the task moves to the background only if this activity is the task's
			// root; returning true consumes Back, so the activity is not finished.
			moveTaskToBack(false);// 回到主屏幕
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Positive-button handler of the update dialog: when connected it queues a DownloadManager
	 * request for apkUrl, otherwise it shows a "no connection" toast.
	 */
	private class clickUpVersion implements DialogInterface.OnClickListener{
		@SuppressLint("NewApi")
		public void onClick(DialogInterface dialog, int which) {
			try {
				// 检查网络连接
				if (Common.isConnect(getApplicationContext())) {
					File folder = new File(DOWNLOAD_FOLDER_NAME);
					// 判断一个目录是否存在
					if (!folder.exists() || !folder.isDirectory()) {
						// 创建文件夹
						folder.mkdirs();
					}
					// 参数：下载的网址
					DownloadManager.Request down = new DownloadManager.Request(
							Uri.parse(apkUrl));
					// 设置允许使用的网络类型，这里是移动网络和wifi都可以
					down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
							| DownloadManager.Request.NETWORK_WIFI);
					// 设置下载保存的位置
					down.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FOLDER_NAME+versionName+".apk");
					down.setTitle("云题宝");
					// 下载中和下载完成后都显示通知
					down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					downloadManager.enqueue(down);
				} else {
					Toast.makeText(getApplicationContext(), "没有网络连接",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Any exception while building or queueing the request lands here; for example,
				// the DownloadManager.Request constructor throws when apkUrl is not an http or
				// https URI, as with the empty default.
				Toast.makeText(getApplicationContext(), "下载更新失败，请重试",
						Toast.LENGTH_LONG).show();
			}
		}
		
	}	
	// 用于接收下载完成广播，然后安装APK
	class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the destination path set in clickUpVersion from external storage root,
			// folder and file name, then passes it to install; with versionName "2.1" it ends in
			// /yuntibao/yuntibao2.1.apk.
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				StringBuilder sb = new StringBuilder(Environment
						.getExternalStorageDirectory().getAbsolutePath());
				sb.append(File.separator);
				sb.append(DOWNLOAD_FOLDER_NAME);
				sb.append(File.separator);
				String apkFilePath;
				sb.append(DOWNLOAD_FOLDER_NAME+versionName+".apk");
				apkFilePath = sb.toString();
				install(context, apkFilePath);
			}
		}
	}
	/**
	 * Returns false without starting anything when the file is missing, empty or not a regular
	 * file; otherwise it opens the APK with the package-archive MIME type and returns true.
	 */
	public static boolean install(Context context, String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		if (file == null || file.length() <= 0 || !file.exists() || !file.isFile()) {
			return false;
		}
		i.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		// Required because the caller may pass a non-Activity context, such as the one a
		// BroadcastReceiver gets, and starting an activity from such a context needs a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the one-time registration in onResume, releasing the receiver when the
		// activity is destroyed.
		if (receiver!= null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}
}
