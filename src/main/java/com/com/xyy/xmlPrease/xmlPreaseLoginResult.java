/*
 * Requests a login or registration result, by GET or, when a form body is given, by POST, and
 * reads the code, description and user id from the attributes of the Result element. The model is
 * returned on a 200 response; other codes and caught parse or I/O errors give null, and the
 * connection is always disconnected.
 */
package com.com.xyy.xmlPrease;

import android.util.Xml;

import com.com.xyy.model.loginOrRegisterResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class xmlPreaseLoginResult {
	
	/**
	 * Replaced with a new model on every call, before the connection opens.
	 */
	public static loginOrRegisterResult  model=null;
	
	/**
	 * A GET request with no body; it is the same as passing a null form.
	 */
	public static loginOrRegisterResult getData(String path){
		return getData(path, null);
	}

	//form不为空时以POST提交表单,账号和密码不进URL
	public static loginOrRegisterResult getData(String path, String form){
		
		HttpURLConnection conn=null;
		try {
			URL url=new URL(path);
			model=new loginOrRegisterResult();
			conn=(HttpURLConnection) url.openConnection();
			// With a form, the form is sent as the POST body so its values stay out of the URL.
			conn.setRequestMethod(form==null?"GET":"POST");
			conn.setConnectTimeout(5000);
			if(form!=null){
				// Output must be enabled before getOutputStream is called, and the body must be
				// written before getResponseCode, which sends the request.
				conn.setDoOutput(true);
				conn.getOutputStream().write(form.getBytes("UTF-8"));
			}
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
						if(tagName.equals("Result")){
							// Attributes are read by position, so the server must list code,
							// description and user id in that order; an index past the last
							// attribute is out of range for the parser.
							model.setCode(xml.getAttributeValue(0));
							model.setDes(xml.getAttributeValue(1));
							model.setUserid(xml.getAttributeValue(2));
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventCode=xml.next();
				}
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
		}return null;
	}

}
