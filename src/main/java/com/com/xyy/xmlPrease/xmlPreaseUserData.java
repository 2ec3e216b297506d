/*
 * Fetches user statistics by HTTP GET and fills a UserData object from the matching XML elements
 * in one pull-parser pass. Most values are stored as raw text; only the good and wrong question
 * counts are converted to integers. Non-200 replies and caught I/O or parse failures return null.
 */
package com.com.xyy.xmlPrease;

import android.util.Xml;

import com.com.xyy.model.UserData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 统计接口xml解析
 */
public class xmlPreaseUserData {

	public static UserData getData(String path) throws IOException,
			XmlPullParserException {
		URL url;
		HttpURLConnection conn = null;
		try {
			url = new URL(path);
			UserData model = new UserData(); // 每次调用各用一个,并发时互不覆盖
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			int requestCode = conn.getResponseCode();
			if (requestCode == 200) {
				conn.getResponseMessage(); // 状态码200，访问成功

				InputStream inSream = conn.getInputStream();// 获取数据信息，封装到inSream流中，并返回该流

				XmlPullParser xmlPull = Xml.newPullParser();
				xmlPull.setInput(inSream, "UTF-8");
				int eveType = xmlPull.getEventType();// 判断事件类型
				while (eveType != XmlPullParser.END_DOCUMENT) {// 判断文档是否被解析完毕
					switch (eveType) {
					case XmlPullParser.START_TAG: // 判断当前事件是否是标签元素开始事件
						String TagName = xmlPull.getName();
						// Total, Right, Wrong, AllTime, Rank, Days and RightAvg stay strings, so
						// whatever text format the server sends passes through unconverted.
						if (TagName.equals("Total")) {
							model.setTotal(xmlPull.nextText());
						} else if (TagName.equals("Right")) {
							model.setRight(xmlPull.nextText());
						} else if (TagName.equals("Wrong")) {
							model.setWrong(xmlPull.nextText());
						} else if (TagName.equals("AllTime")) {
							model.setAllTime(xmlPull.nextText());
						} else if (TagName.equals("Rank")) {
							model.setRank(xmlPull.nextText());
						} else if (TagName.equals("Days")) {
							model.setDays(xmlPull.nextText());
						} else if (TagName.equals("RightAvg")) {
							model.setRightAvg(xmlPull.nextText());
						} else if (TagName.equals("GoodQuesNum")) {
							// Integer.valueOf throws NumberFormatException on empty or non-numeric
							// text; that type is not among the caught ones, so it reaches the
							// caller.
							model.setGoodQuesNum(Integer.valueOf(xmlPull.nextText()));
						} else if (TagName.equals("WrongQuesNum")) {
							model.setWrongQuesNum(Integer.valueOf(xmlPull.nextText()));
						}
						break;
					}
					eveType = xmlPull.next();// 进入下一个元素并触发相应事件
				}
				// The finally block disconnects before this model reaches the caller.
				return model;
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Returned when the status is not 200 or an exception was caught.
		return null;
	}
}
