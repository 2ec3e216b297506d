/*
 * Downloads an XML list of question types by HTTP GET and turns each QuesType element into a
 * QuesType object, collected in the public static quesTypes list. One object is created per
 * QuesType start tag, filled from its IsSelectType, QuesID and QuesName children, and appended at
 * its end tag. Non-200 replies and caught failures give null.
 */
package com.com.xyy.xmlPrease;

import android.util.Xml;

import com.com.xyy.model.QuesType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析QuesType返回数据
 */
public class xmlPreaseQuesType {
	/**
	 * Public and static, so other code can read the last parsed list; each call replaces it at
	 * START_DOCUMENT and returns this same object.
	 */
	public static ArrayList quesTypes = null;
	public static ArrayList getData(String path) {
		QuesType quesType = null;
		URL url;
		HttpURLConnection conn=null;
		try {
			url = new URL(path);
			conn=(HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			int requestCode = conn.getResponseCode();
			if (requestCode == 200) {
				conn.getResponseMessage(); //状态码200，访问成功

				InputStream inSream = conn.getInputStream();//获取数据信息，封装到inSream流中，并返回该流
				
				XmlPullParser xmlPull = Xml.newPullParser();
				xmlPull.setInput(inSream,"UTF-8");
				int eveType = xmlPull.getEventType();//判断事件类型
				while(eveType!=XmlPullParser.END_DOCUMENT){//判断文档是否被解析完毕
					switch (eveType) {
					case XmlPullParser.START_DOCUMENT:     //判断当前事件是否是文档开始事件
						quesTypes = new ArrayList();
						break;
					case XmlPullParser.START_TAG:          //判断当前事件是否是标签元素开始事件
						String TagName = xmlPull.getName();
						if (TagName.equals("QuesType")) {
							quesType = new QuesType();
						}else if(TagName.equals("IsSelectType")){
							quesType.setIsSelectType(xmlPull.nextText());
						}else if(TagName.equals("QuesID")){
							// Non-numeric text throws NumberFormatException, which none of the
							// catch blocks handles.
							quesType.setQuesId(new Integer(xmlPull.nextText()));
						}else if(TagName.equals("QuesName")){
							quesType.setQuesName(xmlPull.nextText());
						}
						break;
					case XmlPullParser.END_TAG://判断当前事件是否是标签元素结束事件
						if(xmlPull.getName().equals("QuesType")){ 
							quesTypes.add(quesType);
							// Cleared so the next QuesType element starts from its own new object.
							quesType = null;
						}
						break;
					}
					eveType = xmlPull.next();//进入下一个元素并触发相应事件
				}
				return quesTypes;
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
		// Returned for any non-200 status and for every caught failure.
		return null;
	}
}
