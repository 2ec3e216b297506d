/*
 * Fetches saved questions with HTTP GET and turns each Ques element into a Ques object that is
 * added to a static list when the element closes. Question bodies are stripped to plain text with
 * QuesStringReplace.wrongOrGoodReplace, while the analysis text keeps its HTML. A list comes back
 * only on a 200 response; other codes and caught errors give null, and the connection is always
 * disconnected.
 */
package com.com.xyy.xmlPrease;

import android.util.Xml;

import com.com.xyy.model.Ques;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class xmlPreaseGoodOrWrong {
	
	/**
	 * Static result, replaced at the start of every parsed document.
	 */
	private static ArrayList quesList=null; 
	
	public static ArrayList getData(String path) throws IOException, XmlPullParserException{	
			HttpURLConnection conn=null;
			try {
				URL url=new URL(path);
				Ques ques=null;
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
								quesList=new ArrayList();
							break;
						case XmlPullParser.START_TAG:
							String tagName=xml.getName();
							if(tagName.equals("Ques")){
								ques=new Ques();
							}else if(tagName.equals("BankId")){
								ques.setBankId(new Integer(xml.nextText()));
							}else if(tagName.equals("From")){
								ques.setFrom(xml.nextText());
							}else if(tagName.equals("ID")){
								// The ID element fills the question id through setQId as a number;
								// text that is not numeric throws NumberFormatException.
								ques.setQId(new Integer(xml.nextText()));
							}
							else if(tagName.equals("QuesBody")){
								// Tags and &nbsp; are removed and whitespace is collapsed, so the
								// body shows as plain text in the list.
								ques.setQuesBody(QuesStringReplace.wrongOrGoodReplace(xml.nextText()));
							}else if(tagName.equals("Name")){
								// The Name element is stored as the question's difficulty.
								ques.setQuesDiff(xml.nextText());
							}
							else if(tagName.equals("QuesParse")){
								ques.setQuesParse(xml.nextText());
							}else if(tagName.equals("Title")){
								ques.setTitle(xml.nextText());
							}
							
							break;
						case XmlPullParser.END_TAG:
							if(xml.getName().equals("Ques")){
								// Each question is added at its closing tag; ques is not cleared
								// afterwards, but the next Ques start tag replaces it.
								quesList.add(ques);
							}
							break;
						}
						eventCode=xml.next();
					}
					return quesList;
						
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
