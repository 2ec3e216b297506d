/*
 * Lists the question types of one bank and opens the question screen for the chosen type. onCreate
 * shows a cancelable loading dialog, reads bankId from the launching extras and fetches the types
 * on a worker thread. A Handler built on the UI thread turns them into list rows and dismisses the
 * dialog. The quesTypes field, filled by the worker, is also what onListItemClick indexes, so row
 * positions line up with list indices.
 */
package com.lannetia.yuntiku;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.com.xyy.model.QuesType;
import com.com.xyy.xmlPrease.xmlPreaseQuesType;
import com.callalio.tools.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 切换题型Activity
 */
public class qhlxActivity extends ListActivity {
	private ImageView retunPage;
	private Intent intent;
	private Bundle bundle;
	private int bankId;
	private List<QuesType> quesTypes;
	private ArrayList quesTypeStr;
	private Intent qhlxIntent;
	private Bundle qhlxBunddle;
	private Dialog dialog;
	private Handler handler = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qhlxlayout);
		
		findViewById(); // 初始化控件

		inIntView(); // 初始化控件的点击事件和内容

		dialog = WaitDialog.createLoadingDialog(this, "正在加载......");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// 得到界面传递值
		intent = this.getIntent();
		bundle = intent.getExtras();
		// Requires the launching intent to carry extras; a null bundle from getExtras would throw
		// here.
		bankId = bundle.getInt("bankId");


		String urlStr = "http://app.quizhost.example/api/QuesType/" + bankId;
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					// 读取题型xml转成对象
					quesTypes = xmlPreaseQuesType.getData(urlStr);

					quesTypeStr = new ArrayList();
					// A null parse result makes size() throw, which lands in the catch below and
					// reports a network failure.
					for(int i = 0;i < quesTypes.size();i++){
						quesTypeStr.add(quesTypes.get(i).getQuesName());
					}
					if(quesTypeStr == null){
						quesTypeStr.add("网络故障");
					}

					Message msg = handler.obtainMessage(0, quesTypes);
					handler.sendMessage(msg);
				} catch (Exception e) {
					// The dialog and toast must be touched on the UI thread, hence runOnUiThread
					// from the worker.
					runOnUiThread(new Runnable() { public void run() {
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_LONG).show();
					} });
				}
			}
		};
		try {
			// Assigned before the thread starts so the worker's handler reference is set.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						ArrayList<QuesType> qtys = (ArrayList<QuesType>)msg.obj;
						// 生成动态数组，加入数据
						ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
						for(int i = 0; i < qtys.size(); i++){
							HashMap<String, Object> map = new HashMap<String, Object>();
							// Each row is a map whose single key "quesTypeText" the adapter binds
							// to the R.id.quesTypeText view in qhlxitem.
							map.put("quesTypeText", qtys.get(i).getQuesName());
							listItem.add(map);
						}
						// 新建一个适配器
						SimpleAdapter listItemAdapter = new SimpleAdapter(getApplicationContext(), listItem,
								R.layout.qhlxitem,
								new String[] { "quesTypeText" },
								new int[] { R.id.quesTypeText });

						setListAdapter(listItemAdapter);
						dialog.dismiss();
					}
				}
			};
			new Thread(runnable).start();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_LONG).show();
		}

	}

	/** 初始化控件 */
	public void findViewById() {
		retunPage = (ImageView) findViewById(R.id.returnPage);
	}

	/** 初始化控件的点击事件和内容 */
	public void inIntView() {
		// 返回键
		retunPage.setOnClickListener(new returnBtnOnClick());
	}

	/** 返回键的点击事件 */
	private class returnBtnOnClick implements View.OnClickListener {
		public void onClick(View v) {
			// Hands the launching intent back unchanged as the result.
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// 获取QuesType对象
		QuesType quesType = quesTypes.get(position);
		
		//跳转至doQues
		qhlxIntent = new Intent();
		qhlxBunddle = new Bundle();
		// Passes bankId, action "qhlx" and the chosen type's id; this screen finishes right after,
		// so it does not stay on the back stack.
		qhlxIntent.setClass(this, doQues.class);
		qhlxBunddle.putInt("bankId", bankId);
		qhlxBunddle.putString("action", "qhlx");
		qhlxBunddle.putInt("quesTypeId", quesType.getQuesId());
		qhlxIntent.putExtras(qhlxBunddle);
		startActivityForResult(qhlxIntent, 0);
		this.finish();
	}

}
