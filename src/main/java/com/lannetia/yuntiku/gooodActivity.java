/*
 * Shows a paged list of questions from a remote favorites ("good") or wrong-answer ("wrong") book
 * and opens doQues for a tapped question. onCreate, and onRestart again, run findView, inIntData,
 * inIntView and inIntAction, then geneItems. geneItems fetches the page at urlStr on a worker
 * thread and posts the result to a main-thread Handler. That handler appends rows, rebinds the
 * adapter, advances currentPage and rebuilds urlStr for the next page. listItem (rows) and
 * savePapers (question objects) grow in step, so a row position finds its question. Loading more
 * calls geneItems again after a two-second delay.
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
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.com.xyy.model.Ques;
import com.com.xyy.xmlPrease.xmlPreaseGoodOrWrong;
import com.me.maxwin.view.XListView;
import com.callalio.tools.WaitDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class gooodActivity extends Activity implements XListView.IXListViewListener {
	/* ------------初始化调用Adapter所需的数据------------ */
	// 接收上次Activity传递过来的数据
	private Intent intent;
	private Bundle bundle;
	private int bankId;
	// 界面上的View对象
	/* 返回按钮 */
	private ImageView retunPage;
	/* 收藏夹、错题本 */
	private TextView goodBook;
	/* -----关联的URL请求字符串 ----- */
	private String urlStr;
	/* 当前页码 */
	private int currentPage;
	/* 总页数 */
	private Integer totalCount;
	/* 页面数据大小 */
	private int pageSize;
	/* 保存适配放入adapter的数据 */
	private ArrayList items = new ArrayList<>();// XmlListView的Item
	/* 保存试题的list集合 */
	private List<Ques> papers;// 试题集合
	/**
	 * Collects every fetched question across pages in display order; the item click handler
	 * indexes it by row position minus the header.
	 */
	private List<Ques> savePapers;
	/* listView的数据适配器 */
	private SimpleAdapter listItemAdapter; // ListView
	/* listView容器item */
	private ArrayList<HashMap<String, Object>> listItem;
	/* 对话框 */
	private Dialog d;
	private XListView mListView;
	private Handler mHandler;
	private Handler handler = null;
	private String action;
	private String userId;
	/* 试题总数 */
	private Integer allCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodlayout);
		/* ------初始化视图数据 ------ */
		findView();

		/* ------初始化数据 ------ */
		inIntData();

		/* ------初始化控件 ------ */
		inIntView();

		/* ------初始化事件 ------ */
		inIntAction();// 初始化事件

		/* -----------------XListView-------------------- */
		/* 显示加载旋转对话框 */
		d = WaitDialog.createLoadingDialog(this, "正在加载......");
		// Back can cancel the spinner, but touching outside it cannot.
		d.setCancelable(true);
		d.setCanceledOnTouchOutside(false);
		d.show();
		// 生成item
		geneItems();
		/* 定位ListView */
		mListView = (XListView) findViewById(R.id.xListView);
		/* 加载加载更多 */
		mListView.setPullLoadEnable(true);
		/* 生产适配器 */
		listItemAdapter = new SimpleAdapter(getApplicationContext(), listItem,
				R.layout.list_item, new String[] { "paperTitle" },
				new int[] { R.id.list_item_textview });
		/* 是否加载刷新 */
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mListView.setOnItemClickListener(new xmlListItemClick());

	}

	@Override
	protected void onRestart() {
		// Repeats the whole setup. inIntData resets listItem, savePapers and currentPage to page
		// 1, so returning from doQues reloads the first page. Here the dialog is dismissed right
		// after creation, so the reload shows no spinner.
		super.onRestart();
		/* ------初始化视图数据 ------ */
		findView();

		/* ------初始化数据 ------ */
		inIntData();

		/* ------初始化控件 ------ */
		inIntView();

		/* ------初始化事件 ------ */
		inIntAction();// 初始化事件

		/* -----------------XListView-------------------- */
		/* 显示加载旋转对话框 */
		d = WaitDialog.createLoadingDialog(this, "正在加载......");
		d.setCancelable(true);
		d.setCanceledOnTouchOutside(false);
		d.dismiss();
		// 生成item
		geneItems();
		/* 定位ListView */
		mListView = (XListView) findViewById(R.id.xListView);
		/* 加载加载更多 */
		mListView.setPullLoadEnable(true);
		/* 生产适配器 */
		listItemAdapter = new SimpleAdapter(getApplicationContext(), listItem,
				R.layout.list_item, new String[] { "paperTitle" },
				new int[] { R.id.list_item_textview });
		/* 是否加载刷新 */
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mListView.setOnItemClickListener(new xmlListItemClick());
	}

	/*******初始化显示视图控件 *******/
	public void findView() {
		retunPage = (ImageView) findViewById(R.id.returnPage);
		goodBook = (TextView) findViewById(R.id.goodBook);
	}

	/*******初始化数据控件******/
	public void inIntData() {
		/* 上个Activity传递的Intent */
		intent = this.getIntent();
		/* 上个Activity传递的Bundle */
		bundle = intent.getExtras();
		/* 获取上个Activity传递过来的数据 ,任书的Id*/
		bankId = bundle.getInt("bankId");
		// "good" and "wrong" choose both the title and the endpoint. Any other value keeps the
		// layout's title and uses the GetGoodBook address.
		action = bundle.getString("action");
		userId = bundle.getString("userId");
		// Bundle.getInt gives 0 when the key is absent.
		allCount=bundle.getInt("allCount");
		/* 初始化保存试题的集合 */
		listItem = new ArrayList<HashMap<String, Object>>();
		savePapers = new ArrayList<Ques>();
		/* 当前页码 */
		currentPage = 1;
		/* 总页数 */
		totalCount = 0;
		/* 每页数据大小 */
		pageSize = 10;
		// 构建URL
		UpdateUrl();
	}

	/*******初始化View控件******/
	public void inIntView() {

		/* 根据action显示收藏夹或错题本标题 */
		if (action.equals("good")) {
			goodBook.setText("收藏夹");
		}else if(action.equals("wrong")) {
			goodBook.setText("错题本");
		}
	}

	/*******初始化事件******/
	public void inIntAction() {
		retunPage.setOnClickListener(new returnBtnOnClick());
	}

	/* 初始化地址URL */
	public void UpdateUrl() {
		// Builds the query from the current fields, so it must run again whenever currentPage
		// changes. For example, bankId 5, userId "u1" and page 2 give
		// subjectId=5&knowlegeId=-1&userId=u1&pageIndex=2&pageSize=10&hasAnswer=false.
		StringBuilder sb = new StringBuilder();
		if (action.equals("good")) {
			sb.append("http://api.question-bank.example/home/GetGoodBook?");
		} else if (action.equals("wrong")) {
			sb.append("http://api.question-bank.example/home/GetWrongBook?");
		} else {
			sb.append("http://api.question-bank.example/home/GetGoodBook?");
		}
		sb.append("subjectId=");
		sb.append(bankId);
		sb.append("&knowlegeId=");
		sb.append("-1");
		sb.append("&userId=");
		sb.append(userId);
		sb.append("&pageIndex=");
		sb.append(currentPage);
		sb.append("&pageSize=");
		sb.append(pageSize);
		sb.append("&hasAnswer=");
		sb.append("false");
		urlStr = sb.toString();
	}

	/* --------------------------
	 * geneItems
	 * 生产列表item数据
	 --------------------------- */
	private void geneItems() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the worker thread and uses urlStr as it stands when the thread
					// starts.
					papers = xmlPreaseGoodOrWrong.getData(urlStr);
					for (int i = 0; i < papers.size(); i++) {
						items.add(papers.get(i).getQuesBody());
						savePapers.add(papers.get(i));
					}
					if(papers==null){
						items.add("网络故障");
					}
					// Message code 0 carries the list. The handler casts it to ArrayList, so
					// getData must return that type.
					handler.sendMessage(handler.obtainMessage(0, papers));
				} catch (Exception e) {
					runOnUiThread(new Runnable() { public void run() {
					d.dismiss();
					Toast.makeText(getApplicationContext(), "网络不给力，请重试",
							Toast.LENGTH_LONG).show();
					} });
				}
			}
		};
		try {
			// 更新页面
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						d.dismiss();
						// 以listItem作为最简单的自定义adapter进行初始化
						ArrayList<Ques> pys = (ArrayList<Ques>) msg.obj;
						// listItem is never cleared between pages, so the rebuilt adapter shows
						// every page loaded so far.
						for (int i = 0; i < pys.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("paperTitle", pys.get(i).getQuesBody()
							);
							listItem.add(map);
						}

						// 生产adpter
						listItemAdapter = new SimpleAdapter(
								getApplicationContext(), listItem,
								R.layout.list_item,
								new String[] { "paperTitle" },
								new int[] { R.id.list_item_textview }
								);
						// 设置adpter
						mListView.setAdapter(listItemAdapter);
						// 当前页面+1；
						currentPage = currentPage + 1;
						// 获取下一组数据URL
						UpdateUrl();

					}
					// Dismisses the dialog for any message, not only code 0.
					d.dismiss();
				}
			};
			new Thread(runnable).start();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "网络不给力，请重试",
					Toast.LENGTH_LONG).show();
		}
	}

	/* --------------------------
	 * onLoad
	 * 停止加载
	 --------------------------- */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/* --------------------------
	 * onRefresh
	 * 刷新数据
	 --------------------------- */
	@Override
	public void onRefresh() {
		// Pull-to-refresh is disabled above. This path also fetches the next page rather than page
		// 1, because currentPage is not reset.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 生产数据
				geneItems();
				// 生产适配器
				listItemAdapter = new SimpleAdapter(getApplicationContext(),
						listItem, R.layout.list_item,
						new String[] { "paperTitle" },
						new int[] { R.id.list_item_textview });
				mListView.setAdapter(listItemAdapter);
				// 取消刷新
				onLoad();
			}
		}, 2000);
	}

	/* --------------------------
	 * onLoadMore
	 * 加载更多
	 --------------------------- */
	@Override
	public void onLoadMore() {
		// geneItems is asynchronous, so notifyDataSetChanged and onLoad run before the new page
		// arrives. The handler's fresh adapter then shows the new rows.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				listItemAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	/* --------------------------
	 * xmlListItemClick
	 * 点击试题列表事件
	 --------------------------- */
	private class xmlListItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			/* 获取点击的试题对象（XListView的头部占第0位） */
			Ques q = savePapers.get(position - 1);
			Intent ztmkIntent = new Intent();
			ztmkIntent.setClass(gooodActivity.this, doQues.class);
			Bundle ztmkBundle = new Bundle();
			// 传递bankId
			ztmkBundle.putInt("bankId", bankId);
			// 传递试题Id 给doQues.class
			ztmkBundle.putInt("quesId", q.getQId());
			// 传递Action
			ztmkBundle.putString("action", "goodwrong");
			//传递good or bad
			ztmkBundle.putString("goodOrbad", action);
			// 传递试题Index
			ztmkBundle.putInt("index", position);
			// 传递试题总数
			ztmkBundle.putInt("allCount",allCount);
			ztmkIntent.putExtras(ztmkBundle);
			// 启动Activity
			startActivityForResult(ztmkIntent, 0);
		}

	}

	/* 返回按钮监听事件 */
	private class returnBtnOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Passes the launching intent back unchanged as the result.
			gooodActivity.this.setResult(
					//返回码
					Activity.RESULT_OK,
					//要传送的数据
					gooodActivity.this.intent

			);
			finish();

		}

	}

}
