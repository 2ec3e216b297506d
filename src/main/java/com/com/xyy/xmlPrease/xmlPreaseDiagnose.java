/*
 * Fetches per-knowledge-point diagnosis data with HTTP GET and builds one KnowlegeDiagnose for
 * each KnowlegeDiagnose element. Every value (name, id, totals, right counts and accuracies for
 * all users and for this user) is stored as raw text, so no number parsing can fail here. The list
 * is returned on a 200 response; other codes and caught errors give null, and the connection is
 * always disconnected.
 */
package com.com.xyy.xmlPrease;

import android.util.Xml;

import com.com.xyy.model.KnowlegeDiagnose;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class xmlPreaseDiagnose {
	
	private static ArrayList<KnowlegeDiagnose> models=null;
	
	public static ArrayList getData(String path) throws IOException, XmlPullParserException{	
			HttpURLConnection conn=null;
			try {
				URL url=new URL(path);
				// The list is created before the connection opens, so each call starts from an
				// empty list, whatever the response turns out to be.
				models=new ArrayList<KnowlegeDiagnose>();
				// Holds the element being filled; the KnowlegeDiagnose start tag replaces it, so
				// the entries added to the list are separate objects.
				KnowlegeDiagnose model=null;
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
								if(tagName.equals("KnowlegeDiagnose")){
									model=new KnowlegeDiagnose();
								}else if(tagName.equals("KnowlegeName")){
									// Child tags are expected inside a KnowlegeDiagnose element,
									// where model is non-null.
									model.setKnowlegeName(xml.nextText());
								}else if(tagName.equals("KnowlegeId")){
									model.setKnowlegeId(xml.nextText());
								}else if(tagName.equals("AllTotal")){
									model.setAllTotal(xml.nextText());
								}else if(tagName.equals("AllRight")){
									model.setAllRight(xml.nextText());
								}else if(tagName.equals("AllAccuracy")){
									model.setAllAccuracy(xml.nextText());
								}else if(tagName.equals("MyTotal")){
									model.setMyTotal(xml.nextText());
								}else if(tagName.equals("MyRight")){
									model.setMyRight(xml.nextText());
								}else if(tagName.equals("MyAccuracy")){
									model.setMyAccuracy(xml.nextText());
								}break;
							case XmlPullParser.END_TAG:
								if(xml.getName().equals("KnowlegeDiagnose")){
									// Added at the element's closing tag, once all of its child
									// values have been set.
									models.add(model);
								}break;
							
							
						}
						eventCode=xml.next();
					}
					return models;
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
