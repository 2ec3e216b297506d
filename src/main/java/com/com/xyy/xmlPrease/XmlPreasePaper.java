/*
 * Downloads a paper list with HTTP GET and builds Paper objects from XML pull events. A Paper
 * start tag opens a new object, the child tags fill its fields, and its end tag appends it to the
 * static papers list. A list is returned only for a 200 response. Any other code, or a caught
 * parse or I/O error, whose stack trace is printed, gives null, and the connection is disconnected
 * on every path.
 */
package com.com.xyy.xmlPrease;

import android.util.Xml;

import com.com.xyy.model.Paper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlPreasePaper {
	
	/**
	 * Shared result list, replaced whenever a new document starts; a list returned by an earlier
	 * call is no longer the one held here after the next successful parse.
	 */
	public static ArrayList papers=null;
	
	public static ArrayList getData(String path){
		Paper paper=null;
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
							// START_DOCUMENT is the parser's first event, so the list exists
							// before any Paper is added.
							papers=new ArrayList();
						break;
					case XmlPullParser.START_TAG:
						String tagName=xml.getName();
						if(tagName.equals("Paper")){
							// Field tags are expected inside a Paper element, because only then is
							// paper non-null; tags not named here are skipped.
							paper=new Paper();
						}else if(tagName.equals("BankId")){
							// nextText reads the element's text and moves to its end tag; text
							// that is not a number makes new Integer throw NumberFormatException,
							// which none of the catch blocks handles.
							paper.setBankId(new Integer(xml.nextText()));
						}else if(tagName.equals("ID")){
							paper.setId(new Integer(xml.nextText()));
						}
						else if(tagName.equals("LearnGradeId")){
							paper.setLearnGradeId(new Integer(xml.nextText()));
						}else if(tagName.equals("LearnGradeName")){
							paper.setLearnGradeName(xml.nextText());
						}
						else if(tagName.equals("Note")){
							paper.setNote(xml.nextText());
						}else if(tagName.equals("PaperLeveString")){
							paper.setPaperLeveString(xml.nextText());
						}
						else if(tagName.equals("PaperLevelId")){
							paper.setPaperLevelId(new Integer(xml.nextText()));
						}else if(tagName.equals("PaperTypeId")){
							paper.setPaperTypeId(new Integer(xml.nextText()));
						}else if(tagName.equals("PaperTypeName")){
							paper.setPaperTypeName(xml.nextText());
						}
						else if(tagName.equals("ProvinceId")){
							paper.setProvinceId(new Integer(xml.nextText()));
						}
						else if(tagName.equals("ProvinceName")){
							paper.setProvinceName(xml.nextText());
						}
						else if(tagName.equals("Qyes")){
							// A Qyes tag sets the question field to null and does not read the
							// element's text.
							paper.setQues(null);
						}
						else if(tagName.equals("Time")){
							paper.setTime(xml.nextText());
						}
						else if(tagName.equals("Title")){
							paper.setTitle(xml.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if(xml.getName().equals("Paper")){
							papers.add(paper);
							// Cleared so that each Paper element starts with a fresh object.
							paper=null;
						}
						break;
					}
					eventCode=xml.next();
				}
				return papers;
					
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
