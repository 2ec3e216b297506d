/*
 * Sends a GET request and copies the text of the ResultCode and Desc elements into a new
 * AddGoodModel, which is returned on a 200 response. Other response codes, and parse or I/O errors
 * that are caught and printed, give null. The connection is disconnected on every path.
 */
package com.com.xyy.xmlPrease;

import android.util.Xml;

import com.com.xyy.model.AddGoodModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class xmlPreaseAddGood {
	
	/**
	 * Reassigned on each call before the connection opens, so it holds the last call's model even
	 * when that call returned null.
	 */
	private static AddGoodModel addGoodModel=null;
	
	public static AddGoodModel getData(String path) throws IOException, XmlPullParserException{	
			HttpURLConnection conn=null;
			try {
				URL url=new URL(path);
				addGoodModel=new AddGoodModel();
					conn=(HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					if(conn.getResponseCode()==200){
						conn.getResponseMessage();
						InputStream inputStream=conn.getInputStream();
						XmlPullParser xml=Xml.newPullParser();
						xml.setInput(inputStream, "UTF-8");
						int eventCode=xml.getEventType();
						while(eventCode!=XmlPullParser.END_DOCUMENT){
							switch(eventCode){
								case XmlPullParser.START_TAG:
									String tagName=xml.getName();
									if(tagName.equals("ResultCode")){
										// If a tag appears more than once, the text of the later
										// one is kept.
										addGoodModel.setResultCode(xml.nextText());
									}else if(tagName.equals("Desc")){
										addGoodModel.setDesc(xml.nextText());
									}break;	
							}
							eventCode=xml.next();
						}
						return addGoodModel;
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
