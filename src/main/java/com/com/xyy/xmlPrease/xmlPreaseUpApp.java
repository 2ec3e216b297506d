/*
 * Fetches app update details by HTTP GET and copies the text of known APK elements into an
 * UpdateModel. Unlike the list parsers, it needs no document-start step or end-tag handling: the
 * model exists before the request, and each recognised element is read with nextText and stored as
 * a string. Unlisted elements are passed over, and a missing element leaves its setter uncalled.
 * Non-200 replies and caught failures return null.
 */
package com.com.xyy.xmlPrease;

import android.util.Xml;

import com.com.xyy.model.UpdateModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 更新APP接口xml解析
 */
public class xmlPreaseUpApp {

    public static UpdateModel getData(String path) throws IOException,
            XmlPullParserException {

        URL url;
        HttpURLConnection conn = null;
        try {
            url = new URL(path);
            // Created before connecting, so if anything after this fails, the model is dropped and
            // the method returns null.
            UpdateModel model = new UpdateModel(); // 每次调用各用一个,并发时互不覆盖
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
                        // Only start tags are acted on, and names are compared with equals, so
                        // each must match the server's tag exactly, case included.
                        case XmlPullParser.START_TAG: // 判断当前事件是否是标签元素开始事件
                            String TagName = xmlPull.getName();
                            if (TagName.equals("APKId")) {
                                // Every value, the download count included, is kept as text with
                                // no number parsing, so this parser never throws
                                // NumberFormatException.
                                model.setApkId(xmlPull.nextText());
                            } else if (TagName.equals("APKVesion")) {
                                model.setApkVersion(xmlPull.nextText());
                            } else if (TagName.equals("APKAhtor")) {
                                model.setApkAhtor(xmlPull.nextText());
                            } else if (TagName.equals("APKCreatTime")) {
                                model.setApkCreatTime(xmlPull.nextText());
                            } else if (TagName.equals("APKName")) {
                                model.setApkName(xmlPull.nextText());
                            } else if (TagName.equals("APKImage")) {
                                model.setApkImage(xmlPull.nextText());
                            } else if (TagName.equals("APKDownNum")) {
                                model.setApkDownNum(xmlPull.nextText());
                            }
                            break;
                    }
                    eveType = xmlPull.next();// 进入下一个元素并触发相应事件
                }
                // Returned even if no known tag was found, so a 200 reply that parses without
                // error always yields a non-null model.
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
        return null;
    }
}
