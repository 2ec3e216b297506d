/*
 * Searches one question bank by keyword and shows the matching questions in a list that loads
 * further pages when pulled up. The search button resets the page and rows, encodes the input,
 * builds the request URL and calls getItems. getItems fetches and parses the page on a background
 * thread and posts the result to a Handler on the UI thread. That Handler appends rows, resets the
 * adapter, advances the page and rebuilds urlStr, so the next load-more request asks for the
 * following page. savePapers keeps the questions in row order, so a tapped row maps back to its
 * question, whose id is passed to the detail screen.
 */
package com.lannetia.yuntiku;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.com.xyy.adapter.Common;
import com.com.xyy.model.Ques;
import com.com.xyy.model.searchQuesModel;
import com.com.xyy.xmlPrease.xmlPreaseSearchQues;
import com.me.maxwin.view.XListView;
import com.callalio.tools.WaitDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 类名称：searchQues 类描述：搜索试题视图
 * 
 */
public class searchQues extends Activity implements XListView.IXListViewListener {
	/** 声明控件-返回按钮 */
	private LinearLayout returnBtn;
	/** 声明控件-搜索按钮 */
	private LinearLayout searchBtn;
	/** 声明控件-文本输入框 */
	private EditText searchTxt;
	/** 声明控件-无数据标记 */
	private LinearLayout noDataLayout;
	/** 获得详细URL */
	private String urlStr;
	/** 搜内容 */
	private String userInputDe;
	/** 页码 */
	private int currentPage;
	/** listview 容器 */
	private ArrayList<HashMap<String, Object>> listItem;
	/** listview 适配器 */
	private SimpleAdapter listItemAdapter;
	/** 声明配置列表-获得题库列表 */
	private List<Ques> papers;
	/** 声明配置列表-保存传入参数 */
	private List<Ques> savePapers;
	/** 保存题库ID */
	private Integer bankId;
	/** 声明dialog组件 */
	private Dialog d;
	/** 声明control */
	private Handler handler;
	/** 初始化 mHandler */
	private Handler mHandler;
	/** 初始化 mListView */
	private XListView mListView;
	/** listView 容器 */
	private ArrayList items = new ArrayList();
	/**
	 * Neither field is read or written by the code shown here.
	 */
	private int totalCount;
	private int pageSize;

	/** 初始化create */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchques);
		findView();
		inIntData();
		inIntAction();

	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		returnBtn = (LinearLayout) findViewById(R.id.returnBtn);
		searchBtn = (LinearLayout) findViewById(R.id.searchBtn);
		searchTxt = (EditText) findViewById(R.id.searchTxt);
		noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
		mListView = (XListView) findViewById(R.id.xListView);
		// Pull-up loading is on and pull-down refresh is off, so onLoadMore is the path the user
		// triggers for more pages.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void inIntData() {
		Intent intent = this.getIntent();
		// Falls back to bank 10 when the extras carry no "bankId".
		bankId = intent.getExtras().getInt("bankId", 10);
		listItem = new ArrayList<HashMap<String, Object>>();
		savePapers = new ArrayList<Ques>();
		mHandler = new Handler();
	}

	/**
	 * 初始化动作响应
	 */
	private void inIntAction() {
		returnBtn.setOnClickListener(new returnBtnOnClick());
		searchBtn.setOnClickListener(new searchBtnOnClick());
		mListView.setOnItemClickListener(new xmlListItemClick());
	}

	/**
	 * Ends both the refresh and the load-more indicators, whichever one was running.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getItems(urlStr);
				listItemAdapter = new SimpleAdapter(searchQues.this, listItem,
						R.layout.list_item, new String[] { "paperTitle" },
						new int[] { R.id.list_item_textview });
				mListView.setAdapter(listItemAdapter);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		try {
			// After a 2000 ms delay it requests urlStr again. The last successful page already
			// advanced urlStr, so this fetches the next page.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getItems(urlStr);
					listItemAdapter.notifyDataSetChanged();
					onLoad();
				}

			}, 2000);
		} catch (Exception ex) {
		}
	}

	/**
	 * 修改URL
	 * 
	 */
	public void UpdateUrl() {
		// Builds a path of bank, page and encoded text. For example, bank 10 and page 2 give
		// ".../SearchQues/10/2_" followed by the encoded query.
		this.urlStr = "http://quiz.example/api/SearchQues/"
				+ bankId + "/" + currentPage + "_" + userInputDe;
	}

	/**
	 * 方法名称：getItems 方法描述：获取搜索试题数据
	 */
	public void getItems(final String path) {
		if (Common.isConnect(this)) {
			d = WaitDialog.createLoadingDialog(this, "正在加载......");
			d.setCancelable(true);
			d.setCanceledOnTouchOutside(false);
			d.show();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						searchQuesModel sqm = xmlPreaseSearchQues
								.getData(path);
						if (sqm == null) {
							papers = new ArrayList<Ques>();
						} else {
							papers = sqm.getQueses();
							/* 取出Items的内容 */
							for (int i = 0; i < papers.size(); i++) {
								// items and savePapers grow in step, one entry per parsed
								// question, across every page of the current search.
								items.add(papers.get(i).getQuesBody());
								savePapers.add(papers.get(i));
							}
							/* 校验数据 */
							if (papers == null) {
								items.add("网络故障");
							}
						}
						// Message code 0 carries the parsed model to the UI thread, even when it
						// is null, so the Handler can choose which toast to show.
						handler.sendMessage(handler
								.obtainMessage(0, sqm));
					} catch (Exception ex) {
						// Views and the dialog may only be touched on the UI thread, so the
						// failure handling is posted there.
						runOnUiThread(new Runnable() { public void run() {
						d.dismiss();
						Toast.makeText(searchQues.this, "搜索失败", Toast.LENGTH_LONG)
								.show();
						} });
					}
				}
			};
			try{
			// The Handler is assigned before the worker thread starts, so the thread sends its
			// message to this instance. Because it is created here on the UI thread, handleMessage
			// runs on the UI thread.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					
						// A null model means the request or parse failed. A count of zero means no
						// match. Only the remaining case appends rows.
						if (msg.what == 0) {
							searchQuesModel sqm = (searchQuesModel) msg.obj;
							if (sqm == null) {
								Toast.makeText(searchQues.this, "网络不给力，请重试",
										Toast.LENGTH_LONG).show();
							} else if (sqm.getCurCount()==0) {
								Toast.makeText(searchQues.this, "对不起,找不到试题",
										Toast.LENGTH_LONG).show();
							} else {
								ArrayList<Ques> pys = sqm.getQueses();
								for (int i = 0; i < pys.size(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("paperTitle", pys.get(i)
											.getQuesBody());
									listItem.add(map);
								}

								listItemAdapter = new SimpleAdapter(
										searchQues.this, listItem,
										R.layout.list_item,
										new String[] { "paperTitle" },
										new int[] { R.id.list_item_textview });
								mListView.setAdapter(listItemAdapter);
								// The page advances only after a successful page. After a failure
								// or an empty result, the next load-more asks for the same URL
								// again.
								currentPage++;
								UpdateUrl();
							}
						}
						// Dismissed for every code-0 message, whichever branch ran.
						d.dismiss();
					
				}
			};
			new Thread(runnable).start();
			}catch(Exception ex){
				Toast.makeText(this, "网络不给力，请重试", Toast.LENGTH_LONG)
				.show();
				d.dismiss();
			}	
		} else {
			Toast.makeText(this, "没有网络连接", Toast.LENGTH_LONG).show();
			// 首次搜索时加载框尚未创建
			if (d != null) {
				d.dismiss();
			}
		}
	}

	/**
	 * 类名称：returnBtnOnClick 类描述：返回按钮相应类
	 */

	private class returnBtnOnClick implements View.OnClickListener {

		public void onClick(View v) {
			Intent returnItent = new Intent(searchQues.this, main.class);
			// Brings an existing main screen forward instead of stacking a new one, then closes
			// this screen.
			returnItent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(returnItent);
			searchQues.this.finish();
		}
	}

	/**
	 * 类名称：searchBtnOnClick 类描述：搜索按钮响应类
	 */

	private class searchBtnOnClick implements View.OnClickListener {

		public void onClick(View v) {
			String userInput = searchTxt.getText().toString();
			currentPage = 1;
			try {
				// The query is percent-encoded in GBK. If that charset were unavailable, the catch
				// below shows a toast and no search is made.
				userInputDe = URLEncoder.encode(userInput, "GBK");
				// Clearing the saved questions and rows makes a new search start from an empty
				// list on page 1.
				savePapers.clear();
				currentPage = 1;
				listItem.clear();
				UpdateUrl();
				getItems(urlStr);
			} catch (UnsupportedEncodingException e) {
				Toast.makeText(searchQues.this, "搜索内容有误，请重试",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 类名称：xmlListItemClick 类描述：XListItme 监听类
	 */
	private class xmlListItemClick implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Row positions run one ahead of savePapers, so position 1 maps to the first saved
			// question.
			Ques q = savePapers.get(position - 1);
			Intent intent = new Intent();
			intent.setClass(searchQues.this, doQues.class);

			Bundle bundle = new Bundle();
			bundle.putInt("bankId", bankId);// 传递一个Int值
			bundle.putInt("quesId", q.getQId());
			bundle.putString("action", "goodwrong");// 传递一个String值
			// Tells the detail screen it was opened from search, along with the bank and the
			// question id.
			bundle.putBoolean("isFormSearch", true);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
	}

}
