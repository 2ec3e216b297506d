/*
 * Runs a question search over HTTP GET and parses the paged XML reply into a searchQuesModel. Page
 * counters are set directly on the model, while each Ques element is built up and appended to a
 * list created at the Queses tag. After the last event the list is attached to the model, which is
 * the static searchModel replaced at the start of every parse. Non-200 replies and caught failures
 * return null.
 */
package com.com.xyy.xmlPrease;

import android.util.Xml;

import com.com.xyy.model.Ques;
import com.com.xyy.model.searchQuesModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 搜索试题XML解析
 */
public class xmlPreaseSearchQues {
	/**
	 * Created at START_DOCUMENT, the first event after setInput, so every successful call returns
	 * a new model, which this static field keeps until the next call.
	 */
	private static searchQuesModel searchModel = null;
	public static searchQuesModel getData(String path) throws IOException, XmlPullParserException  {
		URL url;
		HttpURLConnection conn=null;
		try {
			url = new URL(path);
			
			Ques ques = null;
			// Stays null unless a Queses element appears, in which case setQueses below receives
			// null.
			ArrayList<Ques> quesList = null;
			conn=(HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			int requestCode = conn.getResponseCode();
			if (requestCode == 200){
				conn.getResponseMessage(); //状态码200，访问成功

				InputStream inSream = conn.getInputStream();//获取数据信息，封装到inSream流中，并返回该流
				
				XmlPullParser xmlPull = Xml.newPullParser();
				xmlPull.setInput(inSream,"UTF-8");
				int eveType = xmlPull.getEventType();//判断事件类型
				while(eveType!=XmlPullParser.END_DOCUMENT){//判断文档是否被解析完毕
					switch (eveType) {
					case XmlPullParser.START_DOCUMENT:     //判断当前事件是否是文档开始事件
						searchModel = new searchQuesModel();
						break;
					case XmlPullParser.START_TAG:          //判断当前事件是否是标签元素开始事件
						String TagName = xmlPull.getName();
						if (TagName.equals("AllCount")) {
							// AllCount, CurCount, CurPage and PageSize must be integer text;
							// anything else throws NumberFormatException, which no catch block
							// here handles.
							searchModel.setAllCount(new Integer(xmlPull.nextText()));
						}else if(TagName.equals("CurCount")){
							searchModel.setCurCount(new Integer(xmlPull.nextText()));
						}else if(TagName.equals("CurPage")){
							searchModel.setCurPage(new Integer(xmlPull.nextText()));
						}else if(TagName.equals("PageSize")){
							searchModel.setPageSize(new Integer(xmlPull.nextText()));
						}else if(TagName.equals("Queses")){
							quesList = new ArrayList<Ques>();
						}else if(TagName.equals("Ques")){
							ques = new Ques();
						}else if(TagName.equals("BankId")){
							ques.setBankId(new Integer(xmlPull.nextText()));
						}else if(TagName.equals("From")){
							ques.setFrom(xmlPull.nextText());
						}else if(TagName.equals("QID")){
							ques.setQId(new Integer(xmlPull.nextText()));
						}else if(TagName.equals("QuesBody")){
							// Only the body text passes through
							// QuesStringReplace.wrongOrGoodReplace before it is stored; the other
							// fields keep the raw text.
							ques.setQuesBody(QuesStringReplace.wrongOrGoodReplace(xmlPull.nextText()));
						}else if(TagName.equals("Name")){
							ques.setQuesDiff(xmlPull.nextText());
						}else if(TagName.equals("QuesParse")){
							ques.setQuesParse(xmlPull.nextText());
						}else if(TagName.equals("Title")){
							ques.setTitle(xmlPull.nextText());
						}
						break;
					case XmlPullParser.END_TAG://判断当前事件是否是标签元素结束事件
						// Only Ques needs an end-tag action: nextText consumes the end tags of
						// leaf elements, and the list itself is attached after the loop.
						if(xmlPull.getName().equals("Ques")){ 
							quesList.add(ques);
						}
						break;
					}
					eveType = xmlPull.next();//进入下一个元素并触发相应事件
				}
				searchModel.setQueses(quesList);
				return searchModel;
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
		return null;
	}
}
