/*
 * Lets the user pick one or more categories of a bank from a two-level expandable list, then
 * starts doQues with the chosen category ids. Categories are downloaded on a background thread and
 * delivered to a main-thread Handler. The Handler groups them into top-level entries with their
 * direct children and binds the adapter. Child taps toggle ids in selectId, a list shared with the
 * adapter, and the next button joins them into one string for doQues.
 */
package com.lannetia.yuntiku;

import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.com.xyy.adapter.MyExpandableListViewAdapter;
import com.com.xyy.model.Category;
import com.com.xyy.xmlPrease.xmlPreaseCategory;
import com.callalio.tools.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class zxlxActivity extends ExpandableListActivity {
	private int bankId;
	private List<List<Category>> mChildData;
	private Handler handler = null;
	private Bundle bundle, bundleNext;
	private Intent intent, intentNext;
	private ImageView retunPage;
	private LinearLayout nextBtn;
	private ArrayList categoryLi;
	/**
	 * Ids of selected child categories; each id appears at most once because onChildClick adds
	 * only ids it does not already hold.
	 */
	private List<Integer> selectId;
	private List<Category> mGroupData;
	private Dialog d;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxlxlayout);
		d = WaitDialog.createLoadingDialog(zxlxActivity.this, "正在加载......");
		d.setCancelable(true);
		d.setCanceledOnTouchOutside(false);
		d.show();
		// 获取bundle数据
		intent = getIntent();
		bundle = intent.getExtras();
		bankId = bundle.getInt("bankId");
		String urlStr = "http://service.exam.example/api/Category/" + bankId;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					categoryLi = xmlPreaseCategory.getData(urlStr);
					// The parsed list is passed to the main thread as is; the Handler treats null
					// as zero categories.
					handler.sendMessage(handler.obtainMessage(0, categoryLi));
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
			handler = new Handler() {
				public void handleMessage(final Message msg) {
					if (msg.what == 0) {
						ArrayList<Category> categorys = (ArrayList<Category>) msg.obj;
						mGroupData = new ArrayList<Category>();
						mChildData = new ArrayList<List<Category>>();
						int j = 0;
						if (categorys != null)
							j = categorys.size();
						for (int i = 0; i < j; i++) {
							Category c = categorys.get(i);
							// Only categories with parent id 0 become groups, and each group's
							// children are found by a full scan for its direct children. Example:
							// A(1, parent 0), B(2, parent 1), C(3, parent 1) and D(4, parent 0)
							// give groups [A, D] and children [[B, C], []]. Categories whose
							// parent is not a top-level id appear in no group.
							if (c.getParentCategoryId() == 0) {
								mGroupData.add(c);
								ArrayList<Category> cc = new ArrayList<Category>();
								for (int m = 0; m < categorys.size(); m++) {
									Category child = categorys.get(m);
									if (child.getParentCategoryId() == c.getCategoryId()) {
										cc.add(child);
									}
								}
								// mChildData gets exactly one list per group, so a group position
								// indexes both lists alike.
								mChildData.add(cc);
							}
						}
						MyExpandableListViewAdapter adapter = new MyExpandableListViewAdapter(
								getApplicationContext(), mGroupData,
								R.layout.groups, new String[] { "groupTextView" },
								new int[] { R.id.groupTextView }, mChildData,
								R.layout.childs, new String[] { "childTextView" },
								new int[] { R.id.childTextView, R.id.childImg },
								selectId);
						setListAdapter(adapter);
					}
					// The loading dialog closes for any message, including an empty result.
					d.dismiss();
				}
			};
			new Thread(runnable).start();
			selectId = new ArrayList<Integer>();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "网络不给力，请重试",Toast.LENGTH_LONG).show();
		}
		findViewById();
		inIntView();
	}

	public void findViewById() {
		retunPage = (ImageView) findViewById(R.id.returnPage);
		nextBtn = (LinearLayout) findViewById(R.id.nextBtn);

	}

	public void inIntView() {
		retunPage.setOnClickListener(new returnBtnOnClick());
		nextBtn.setOnClickListener(new nextBtnOnClick());
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// 找到组件
		Log.d("test", String.valueOf(selectId.size()));
		ImageView cbox = (ImageView) v.findViewById(R.id.childImg);

		// The id is read from mChildData at the clicked group and child positions, which follow
		// the adapter's order.
		int cId = mChildData.get(groupPosition).get(childPosition)
				.getCategoryId();
		// 点击时首先判断用户是否已经选择，如果选择了则取消子节点并去掉选择
		if (((selectId.size() == 0) ? false : (selectId.contains(cId)))) {
			// 首先检查集合是否为空 ，否则判断是否已经包含id
			cbox.setBackgroundColor(getResources().getColor(R.color.shenhui)); // 设为未选择的颜色
			// The last matching index is kept; because temp is an int, remove drops the entry by
			// position, not by value.
			int temp = 0;
			for (int i = 0; i < selectId.size(); i++) {
				if (selectId.get(i) == cId) {
					temp = i;
				}
			}
			selectId.remove(temp);
		} else {
			cbox.setBackgroundColor(getResources().getColor(R.color.chengse)); // 设显示为选择上
			selectId.add(cId);
		}
		// Returning false leaves the click unconsumed.
		return false;
	}

	// 下一步按钮时间监听类
	private class nextBtnOnClick implements View.OnClickListener {
		// 只有当选择项不为0的时候才可以跳转，并且只能选择子节点
		// 如果没有选择则给予提示
		@Override
		public void onClick(View v) {
			if (selectId.size() > 0) {
				// 当有子节点被选择时，进行处理
			    StringBuilder categoryIds=new StringBuilder();
			    // Ids are joined with hyphens in selection order; for example, [3, 7, 12] becomes
			    // 3-7-12.
			    for(int i=0;i<selectId.size();i++){
			    	categoryIds.append(selectId.get(i));
			    	if(i!=selectId.size()-1){
			    		categoryIds.append("-");
			    	}
			    }
				String cs = categoryIds.toString();
				intentNext = new Intent();
				intentNext.setClass(zxlxActivity.this, doQues.class);
				bundleNext = new Bundle();
				bundleNext.putInt("bankId", bankId);
				bundleNext.putString("categoryIds", cs);
				bundleNext.putString("action", "zxlx");
				intentNext.putExtras(bundleNext);
				startActivityForResult(intentNext, 0);
				// This screen closes right after starting doQues.
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "至少选择一个知识点哦~",Toast.LENGTH_SHORT).show();
			}
		}

	}

	// 返回按钮的时间监听类
	private class returnBtnOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			setResult(RESULT_OK, intent);
			finish();
		}

	}

}
