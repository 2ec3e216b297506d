/*
 * Lists provinces read from a bundled XML resource. When one is tapped, it stores the province's
 * id, name and short name in the "zxxkCloud" preferences and opens settingActivity with the same
 * values plus the incoming bankId. onCreate runs findView, inIntData and inIntAction in that
 * order, so the return button exists before its listener is attached. Clicks look up provinceList
 * by row position, so the rows must keep the order in which provinces were parsed. The return
 * button sends the launching intent back unchanged.
 */
package com.lannetia.yuntiku;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.com.xyy.model.ProvinceModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class areaActivity extends ListActivity {
	private Intent intent;
	private Bundle bundle;
	private ImageButton returnPage;

	// 传递数据
	private ArrayList<ProvinceModel> provinceList;
	private int bankId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arealayout);
		findView();
		// If parsing throws, the error is only printed and no adapter is set, so the list stays
		// empty.
		try {
			inIntData();
		} catch (XmlPullParserException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		inIntAction();
	}

	private void findView() {
		returnPage = (ImageButton) findViewById(R.id.returnPage);
	}

	private void inIntData() throws XmlPullParserException, IOException {
		// 获取intent
		intent = getIntent();
		// 获取bundle
		bundle = intent.getExtras();
		// 获取bankId
		bankId = bundle.getInt("bankId", 10);
		// 初始化省份集合
		provinceList = new ArrayList<ProvinceModel>();
		// 获取省市xml的resources
		XmlResourceParser provinceXml = this.getResources().getXml(
				R.xml.golgle);
		// 获取解析事件
		int eventCode = provinceXml.getEventType();
		// 创建一个省份的model
		ProvinceModel p = null;
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {
			// Only start tags named "province" create entries. Attributes are read by position (0
			// = id, 1 = name, 2 = short name), so their order in the XML matters. A non-numeric
			// first attribute makes new Integer throw NumberFormatException.
			case XmlPullParser.START_TAG:
				// 在开始解析省份标签
				if (provinceXml.getName().equals("province")) {
					p = new ProvinceModel();
					p.setProvinceId(new Integer(provinceXml
							.getAttributeValue(0)));
					p.setName(provinceXml.getAttributeValue(1));
					p.setShortName(provinceXml.getAttributeValue(2));
					provinceList.add(p);
				}
				break;
			}
			// 继续解析下一个事件
			eventCode = provinceXml.next();
		}
		provinceXml.close();

		// 通过provinceList ,得到数据资源
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// Builds one row map per province under the key "province", which the adapter binds to
		// quesTypeText; the row order matches provinceList.
		for (int i = 0; i < provinceList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("province", provinceList.get(i).getName());
			listItem.add(map);
		}
		// 生产Adapter
		SimpleAdapter listItemAdapter = new SimpleAdapter(
				getApplicationContext(),
				listItem,
				R.layout.qhlxitem,
				new String[] { "province" },
				new int[] { R.id.quesTypeText }
				);
		// 设置adpter
		setListAdapter(listItemAdapter);
	}

	private void inIntAction() {
		returnPage.setOnClickListener(new returnPageOnClick());

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// 获取点击位置省份
		ProvinceModel p = provinceList.get(position);
		// 保存位置信息到SharedPreferences
		SharedPreferences sharedPreferences = getSharedPreferences(
				"zxxkCloud", Activity.MODE_PRIVATE);
		// 获取编辑器
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("areaId", p.getProvinceId());
		editor.putString("areaName", p.getName());
		editor.putString("areaShortName", p.getShortName());
		// commit writes synchronously, so the saved area is already stored when settingActivity
		// starts below.
		editor.commit();
		// 返回更改选中元素到界面
		Intent areaIntent = new Intent();
		Bundle areaBunddle = new Bundle();
		areaIntent.setClass(this, settingActivity.class);
		areaBunddle.putInt("bankId", bankId);
		areaBunddle.putInt("areaId", p.getProvinceId());
		areaBunddle.putString("areaName", p.getName());
		areaBunddle.putString("areaShortName", p.getShortName());
		areaIntent.putExtras(areaBunddle);
		startActivityForResult(areaIntent, 0);

	}

	// 返回按钮事件
	private class returnPageOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			areaActivity.this.setResult(
					//返回码
					Activity.RESULT_OK,
					areaActivity.this.intent
			);
			finish();
		}

	}

}
