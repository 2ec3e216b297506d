/*
 * Shows a paged list of paper titles for one bank. Each page is fetched from a web service and
 * parsed into Paper objects on a background thread, then handed to a main-thread Handler that
 * appends the titles to the list and advances the page. The request URL is rebuilt from bankId,
 * paperType, currentPage, pageSize and the areaId stored in preferences. The two tab buttons reset
 * to page 1 and switch paperType between 10 and 9, and load-more fetches the next page. listItem
 * feeds the adapter while savePapers keeps the matching Paper objects in the same order, so a
 * tapped row maps to its paper, which is passed to doQues.
 */
package com.lannetia.yuntiku;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.com.xyy.model.Paper;
import com.com.xyy.xmlPrease.XmlPreasePaper;
import com.me.maxwin.view.XListView;
import com.callalio.tools.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ztmkActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Row maps for the SimpleAdapter, each holding one title under the key paperTitle; it grows
	 * across pages and is cleared when a tab button is pressed.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private SimpleAdapter listItemAdapter;
	private String urlStr;
	/**
	 * papers holds only the latest page, while savePapers accumulates every page in display order
	 * and is indexed by row position on click.
	 */
	private List<Paper> papers, savePapers;
	private Intent intent, ztmkIntent;
	private Bundle bundle, ztmkBundle;
	private Handler handler = null;
	private ArrayList items = new ArrayList();
	private LinearLayout moniBtn, zhentiBtn;
	private ImageView retunPage;
	private XListView mListView;
	private Handler mHandler;
	private Dialog d;
	private ProgressDialog ztPro, mkPro;
	/**
	 * After a page is shown currentPage is incremented, so between loads it names the page the
	 * next request will fetch.
	 */
	private int bankId, pageSize, paperType, currentPage, totalCount, areaId;
	private String areaName,areaShortName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ztmklayout);
		// Views are looked up before inIntAction attaches listeners to them, and inIntData must
		// run before geneItems because it builds urlStr and ztPro.
		findView();
		inIntData();
		inIntAction();
		d = WaitDialog.createLoadingDialog(ztmkActivity.this, "正在加载......");
		d.setCancelable(true);
		d.setCanceledOnTouchOutside(false);
		d.show();
		// The fetch result is delivered through a Handler on this thread, so handleMessage can
		// only run after onCreate returns, and mListView below is assigned by then.
		geneItems();

		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mListView.setOnItemClickListener(new xmlListItemClick()); // 显示列表
	}

	public void findView() {
		zhentiBtn = (LinearLayout) findViewById(R.id.zhengtiBtn);
		moniBtn = (LinearLayout) findViewById(R.id.moniBtn);
		// Each tab holds the other as its tag, which the click handlers use to reset the other
		// tab's background.
		zhentiBtn.setTag(moniBtn);
		moniBtn.setTag(zhentiBtn);
		retunPage = (ImageView) findViewById(R.id.returnPage);
	}

	public void inIntData() {
		/*
		 * 首先取出上一个activity传递过来的bundle 即取出bankId的值
		 * 
		 * 初始化listItem和savePapers列表分别用于listview和item的点击事件
		 */
		intent = getIntent(); // 获取bankID
		bundle = intent.getExtras();
		listItem = new ArrayList<HashMap<String, Object>>();
		savePapers = new ArrayList<Paper>();
		paperType = 10;
		currentPage = 1;
		totalCount = 0;
		// bankId comes from the launching Intent's extras, so getExtras must not return null here.
		bankId = bundle.getInt("bankId");
		pageSize = 10;
		SharedPreferences sp  = getSharedPreferences("zxxkCloud", MODE_PRIVATE);
		// areaId falls back to -1 when no area has been saved.
		areaId  = sp.getInt("areaId", -1);
		areaName  = sp.getString("areaName", "全部");
		areaShortName = sp.getString("areaShortName", "全部");
		// Example: bankId 5, paperType 10, page 1, size 10 and areaId -1 give a path ending in
		// 5/10_1_10_-1.
		urlStr = "http://service.exam.example/api/ZTMK/" + bankId + "/"
				+ paperType + "_" + currentPage + "_" + pageSize + "_" + areaId;
		ztPro = new ProgressDialog(this);
		ztPro.setMessage("拼命加载中");
		ztPro.setCancelable(true);
		ztPro.setCanceledOnTouchOutside(false);
	}

	public void inIntAction() {
		zhentiBtn.setOnClickListener(new onZhenTiClick());
		moniBtn.setOnClickListener(new onMoNiClick());
		retunPage.setOnClickListener(new returnBtnOnClick());
	}

	/**
	 * Must be called after any change to paperType, currentPage or areaId, because urlStr is not
	 * recomputed on its own.
	 */
	public void UpdateUrl() {
		urlStr = "http://service.exam.example/api/ZTMK/" + bankId + "/"
				+ paperType + "_" + currentPage + "_" + pageSize + "_" + areaId;
	}

	private void geneItems() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the worker thread; getData downloads and parses one page from urlStr
					// as it stands when the thread runs.
					papers = XmlPreasePaper.getData(urlStr);
					for (int i = 0; i < papers.size(); i++) {
						items.add(papers.get(i).getTitle());
						savePapers.add(papers.get(i));
					}
					if (papers == null) {
						runOnUiThread(new Runnable() { public void run() {
						Toast.makeText(getApplicationContext(), "网络不给力，请重试",
								Toast.LENGTH_LONG).show();
						} });
					} else {
						// Views are touched only from the Handler, which runs on the main thread.
						handler.sendMessage(handler
								.obtainMessage(0, papers));
					}
				} catch (Exception e) {
					// On failure, both loading dialogs are closed on the main thread so the screen
					// is not left blocked.
					runOnUiThread(new Runnable() { public void run() {
					d.dismiss();
					ztPro.dismiss();
					Toast.makeText(getApplicationContext(), "网络不给力，请重试",
							Toast.LENGTH_LONG).show();
					} });
				}
			}
		};
		try {
			// A new Handler is created on each call before the thread starts, so handler is set
			// before the worker sends to it.
			handler = new Handler() {
				@Override
				public void handleMessage(final Message msg) {
					if (msg.what == 0) {
						// 解析xml完成后的代码
						ArrayList<Paper> pys = (ArrayList<Paper>) msg.obj;
						for (int i = 0; i < pys.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("paperTitle", pys.get(i).getTitle());
							listItem.add(map);
						}
						// The adapter is rebuilt over the whole listItem, so earlier pages stay
						// visible after a load-more.
						listItemAdapter = new SimpleAdapter(
								getApplicationContext(), listItem,
								R.layout.list_item, new String[] { "paperTitle" },
								new int[] { R.id.list_item_textview });
						mListView.setAdapter(listItemAdapter);
						d.dismiss();
						ztPro.dismiss();
						// The page advances only on success, so a failed fetch requests the same
						// page next time; for example, after page 1 the URL ends in _2_10_
						// followed by areaId.
						currentPage++;
						UpdateUrl();
					}
				}
			};// Handler
			new Thread(runnable).start();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "网络不给力，请重试",
					Toast.LENGTH_LONG).show();
			d.dismiss();
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a 2-second delay it starts fetching the next page and binds a fresh adapter at
		// once; rows from that fetch arrive later via the Handler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				listItemAdapter = new SimpleAdapter(getApplicationContext(),
						listItem, R.layout.list_item,
						new String[] { "paperTitle" },
						new int[] { R.id.list_item_textview });
				// 两个参数一个是layout的id, 一个是要listitem里的哪个id
				mListView.setAdapter(listItemAdapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				// This refresh only reflects rows already present; the newly fetched page is bound
				// when the Handler rebuilds the adapter.
				listItemAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	// button监听类
	private class returnBtnOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Hands the original launching Intent back as the result before closing.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	// 点击xmllist后进入执行
	private class xmlListItemClick implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// 列表第一行是头部，位置减一对应试卷
				if (position - 1 < 0) {
					// A tap on position 0 is treated as row 1 and opens the first paper.
					position = 1;
				}
				Paper p = savePapers.get(position - 1);
				// 首先创建一个intent同时将activty指向doQues
				ztmkIntent = new Intent();
				ztmkIntent.setClass(ztmkActivity.this, doQues.class);
				// 实例化一个bundle并往里面传递bankId,paperId,paper,action
				ztmkBundle = new Bundle();
				ztmkBundle.putInt("bankId", bankId);
				ztmkBundle.putInt("paperId", p.getId());
				ztmkBundle.putSerializable("paper", p);
				ztmkBundle.putString("action", "ztmk");

				// 将bundle传入intent中
				ztmkIntent.putExtras(ztmkBundle);
				// 让intent携带bundle进行页面跳转
				startActivityForResult(ztmkIntent, 0);
				// 将本activity摧毁
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				// An index beyond savePapers, or any other failure, ends up here and shows a toast
				// instead of opening doQues.
				Toast.makeText(ztmkActivity.this, "暂无试题", Toast.LENGTH_SHORT)
						.show();

			}

		}
	}

	private class onMoNiClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ztPro.show();
			// Both lists are cleared together so row positions keep matching savePapers indexes
			// for the new paper type.
			listItem.clear();
			// This tab requests paperType 9 from page 1; the other tab does the same with 10.
			paperType = 9;
			currentPage = 1;
			UpdateUrl();
			savePapers.clear();
			geneItems();
			// 首先找到点击的控件并取出另外一个控件
			LinearLayout currBtn = (LinearLayout) v;
			LinearLayout OtherBtn = (LinearLayout) currBtn.getTag();
			// 进行ui操作
			currBtn.setBackgroundResource(R.drawable.menu_checked);
			OtherBtn.setBackgroundResource(R.color.qianhei);
			if (listItemAdapter != null) {// 第一页还没加载完时没有适配器
				listItemAdapter.notifyDataSetChanged();
			}
			onLoad();
		}
	}

	private class onZhenTiClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ztPro.show();
			listItem.clear();
			// The same value inIntData starts with, so this tab reloads the initial list type.
			paperType = 10;
			currentPage = 1;
			UpdateUrl();
			savePapers.clear();
			geneItems();
			LinearLayout currBtn = (LinearLayout) v;
			LinearLayout OtherBtn = (LinearLayout) currBtn.getTag();
			currBtn.setBackgroundResource(R.drawable.menu_checked);
			OtherBtn.setBackgroundResource(R.color.qianhei);
			if (listItemAdapter != null) {// 第一页还没加载完时没有适配器
				listItemAdapter.notifyDataSetChanged();
			}
			onLoad();
		}

	}
}
