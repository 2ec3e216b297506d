/*
 * Fetches a category list with HTTP GET and turns each TiKuCategory element into a Category,
 * filled from its child tags and appended to a static list when the element closes. The list is
 * returned only for a 200 response; other codes and caught parse or I/O errors give null, and the
 * connection is disconnected in every case.
 */
package com.com.xyy.xmlPrease;

import android.util.Xml;

import com.com.xyy.model.Category;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class xmlPreaseCategory {
	
	/**
	 * Shared static result; a new list replaces it at the start of each parsed document.
	 */
	public static ArrayList categoryLi=null;
	
	public static ArrayList getData(String path){
		Category category=null;
		HttpURLConnection conn=null;
		try {
			URL url=new URL(path);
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
					case XmlPullParser.START_DOCUMENT:
							// The first parse event creates the list, so appends at the end tags
							// always have a target.
							categoryLi=new ArrayList();
						break;
					case XmlPullParser.START_TAG:
						String tagName=xml.getName();
						if(tagName.equals("TiKuCategory")){
							category=new Category();
						}else if(tagName.equals("CategoryId")){
							// Id values are parsed with new Integer; non-numeric text throws
							// NumberFormatException, which is not caught here.
							category.setCategoryId(new Integer(xml.nextText()));
						}
						else if(tagName.equals("CategoryName")){
							category.setCategoryName(xml.nextText());
						}else if(tagName.equals("ParentCategoryId")){
							// The parent id is stored as a number just like the id, so the same
							// parse rule applies.
							category.setParentCategoryId(new Integer(xml.nextText()));
						}
						break;
					case XmlPullParser.END_TAG:
						if(xml.getName().equals("TiKuCategory")){
							// The category is appended only when its closing tag is reached, after
							// all of its fields have been read.
							categoryLi.add(category);
							category=null;
						}
						break;
					}
					eventCode=xml.next();
				}
				return categoryLi;
					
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
