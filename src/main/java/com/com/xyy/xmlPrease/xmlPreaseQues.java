/*
 * Fetches a question list over HTTP GET and builds Ques objects from the XML reply in a single
 * pull-parser pass. Parsing runs only on status 200: start tags create or fill the current Ques,
 * categories list, Categories or QuesType, and end tags attach each finished child to its parent
 * and append each Ques to the static quesList. Any other status, and any caught I/O or parse
 * failure, yields null. The list handed back is the static field itself, which the next call
 * replaces at document start.
 */
package com.com.xyy.xmlPrease;

import android.util.Xml;

import com.com.xyy.model.Categories;
import com.com.xyy.model.Ques;
import com.com.xyy.model.QuesType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 试题Xml解析
 */
public class xmlPreaseQues {
    
    /**
     * Result list used by every call to getQuesList; START_DOCUMENT, the first event after
     * setInput, swaps in a new empty list, so each successful call returns a different list
     * object.
     */
    private static ArrayList quesList = null; 
    /**
     * 网络获取试题列表
     * @param path
     * @return
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static ArrayList getQuesList(String path) throws IOException, XmlPullParserException{

        // These builders are filled by child elements and attached at the matching end tag, so a
        // child element must come after its parent's start tag: the setters act on whatever object
        // these hold at that moment.
        Ques ques = null;
        QuesType quesType = null;
        URL url;
        HttpURLConnection conn=null;
        try {
            Categories categories = null;
            List<Categories> categorieses = null;
            url = new URL(path);
            conn=(HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // This 5000 ms limit covers only making the connection; no read timeout is set here.
            conn.setConnectTimeout(5000);
            int requestCode = conn.getResponseCode();
            // Any status other than 200 skips parsing and falls through to the null return after
            // the finally block disconnects.
            if (requestCode == 200) {
                conn.getResponseMessage(); //状态码200，访问成功
                InputStream inSream = conn.getInputStream();//获取数据信息，封装到inSream流中，并返回该流
                
                XmlPullParser xmlPull = Xml.newPullParser();
                xmlPull.setInput(inSream,"UTF-8");
                int eveType = xmlPull.getEventType();//判断事件类型
                while(eveType!=XmlPullParser.END_DOCUMENT){//判断文档是否被解析完毕
                    switch (eveType) {
                    case XmlPullParser.START_DOCUMENT:     //判断当前事件是否是文档开始事件
                        quesList = new ArrayList();
                        break;
                    case XmlPullParser.START_TAG:          //判断当前事件是否是标签元素开始事件
                        // nextText reads an element's text and leaves the parser on that element's
                        // end tag, so leaf elements such as QID never reach the END_TAG case
                        // below; only container tags do.
                        String TagName = xmlPull.getName();
                        if (TagName.equals("Ques")) {
                            ques = new Ques();
                        }else if (TagName.equals("BankId")) {
                            // Non-numeric text makes new Integer throw NumberFormatException,
                            // which none of the catch blocks handles, so it reaches the caller;
                            // the same holds for CategoryId, QID and QuesID.
                            ques.setBankId(new Integer(xmlPull.nextText()));
                        }else if (TagName.equals("Categorieses")) {
                            categorieses = new ArrayList();
                        }else if (TagName.equals("Categories")) {
                            categories = new Categories();
                        }else if (TagName.equals("CategiryName")) {
                            categories.setCategiryName(xmlPull.nextText());
                        }else if (TagName.equals("CategoryId")) {
                            categories.setCategoryId(new Integer(xmlPull.nextText()));
                        }else if (TagName.equals("From")) {
                            ques.setFrom(xmlPull.nextText());
                        }else if (TagName.equals("QID")) {
                            ques.setQId(new Integer(xmlPull.nextText()));
                        }else if (TagName.equals("QuesAnswer")) {
                            ques.setQuesAnswer(xmlPull.nextText());
                        }else if (TagName.equals("QuesBody")) {
                            ques.setQuesBody(xmlPull.nextText());
                        }else if (TagName.equals("Name")) {
                            // The text of any element named Name, wherever it sits, is stored as
                            // the question's difficulty.
                            ques.setQuesDiff(xmlPull.nextText());
                        }else if (TagName.equals("QuesParse")) {
                            ques.setQuesParse(xmlPull.nextText());
                        }else if(TagName.equals("QuesType")){
                            quesType = new QuesType();
                        }else if(TagName.equals("QuesID")){
                            quesType.setQuesId(new Integer(xmlPull.nextText()));
                        }else if(TagName.equals("IsSelectType")){
                            quesType.setIsSelectType(xmlPull.nextText());
                        }else if(TagName.equals("QuesName")){
                            quesType.setQuesName(xmlPull.nextText());
                        }else if (TagName.equals("Title")) {
                            ques.setTitle(xmlPull.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG://判断当前事件是否是标签元素结束事件
                        // End tags close containers in nesting order, e.g.
                        // <Ques><Categorieses><Categories>…</Categories></Categorieses></Ques>
                        // adds the category to the list, then attaches the list to the Ques, then
                        // appends the Ques.
                        if (xmlPull.getName().equals("Categories")) {
                            categorieses.add(categories);
                        }
                        if (xmlPull.getName().equals("Categorieses")) {
                            ques.setCategorieses(categorieses);
                        }
                        if (xmlPull.getName().equals("QuesType")) {
                            ques.setQuesType(quesType);
                        }
                        if (xmlPull.getName().equals("Ques")) {
                            quesList.add(ques);
                        }
                        break;
                    }
                    eveType = xmlPull.next();//进入下一个元素并触发相应事件
                }
                // Reached once END_DOCUMENT ends the loop; the finally block still disconnects
                // before the list is handed back.
                return quesList;
            }
        } catch (XmlPullParserException e) {
            // Caught failures are printed and swallowed, so despite the throws clause the caller
            // sees them only as a null result.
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
