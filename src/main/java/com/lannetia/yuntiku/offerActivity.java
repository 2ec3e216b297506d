/*
 * Collects a suggestion and a contact string from the user and submits them to a remote endpoint.
 * onCreate binds the views, loads the stored user id and the launching intent, then attaches the
 * two click listeners. On submit, both fields are filtered, GBK URL-encoded and placed into a GET
 * URL path. A background thread fetches and parses the reply, and a Handler created on the UI
 * thread shows the result toast. The back button returns the launching intent as the result.
 */
package com.lannetia.yuntiku;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.com.xyy.adapter.Common;
import com.com.xyy.model.AddGoodModel;
import com.com.xyy.xmlPrease.xmlPreaseAddGood;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class offerActivity extends Activity{
	private ImageButton retunPage;
	private Intent intent;
	private EditText contacts;
	private EditText content;
	private LinearLayout submit;
	private Handler handler;
	private String userId;
	/**
	 * Order matters: inIntAction dereferences the views that findView looks up, so findView must
	 * run first.
	 */
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offerlayout);
		findView();
		inIntData();
		inIntAction();
	}
	
	private void findView(){
		retunPage = (ImageButton) findViewById(R.id.returnPage);
		contacts = (EditText) findViewById(R.id.Contacts);
		content = (EditText) findViewById(R.id.Content);
		submit = (LinearLayout)findViewById(R.id.submit);
		
	}
	
	private void inIntData(){
		SharedPreferences userpf = getSharedPreferences("zxxkCloud", MODE_PRIVATE);
		// Falls back to "1" when no id has been stored.
		userId = userpf.getString("userid", "1");
		intent = getIntent();
	}
	
	private void inIntAction(){
		retunPage.setOnClickListener(new returnBtnOnClick());
		submit.setOnClickListener(new submitOnClick());
	}
	
	private class returnBtnOnClick implements View.OnClickListener{
		public void onClick(View view){
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	private class submitOnClick implements View.OnClickListener{
		public void onClick(View view){
			// An empty field stops the submission with a toast; whitespace-only input passes this
			// check but may be emptied by the filter below.
			if(contacts.getText().toString().equals("") || content.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "建议和联系方式不能为空哦~", Toast.LENGTH_LONG).show();
			}else {
				String userContacts = contacts.getText().toString().replaceAll("[^@\\w\\u4e00-\\u9fff。\\.]", "");
				String userContent = content.getText().toString().replaceAll("[^@\\w\\u4e00-\\u9fff。\\.]", "");
				try {
					// If GBK is unavailable the exception is only printed, and the filtered but
					// unencoded text is still sent.
					userContacts = URLEncoder.encode(userContacts,"GBK");
					userContent = URLEncoder.encode(userContent,"GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				SharedPreferences userpf = getSharedPreferences("zxxkCloud", MODE_PRIVATE);
				// Re-read on every submit so the request uses the id stored at that moment.
				userId = userpf.getString("userid", "1");
				
				if (Common.isConnect(getApplicationContext())) {	
					final String finalContactsTxt = userContacts;
					final String finalContentTxt = userContent;
					Runnable runnable = new Runnable() {
						public void run() {
							try {
								// Content and contacts share one path segment, joined by an
								// underscore.
								String urlStr = "http://app.quizhost.example/api/UserOffer/" + userId + "/"+finalContentTxt+"_"+finalContactsTxt;
								AddGoodModel addGood = xmlPreaseAddGood.getData(urlStr);
								Message msg = handler.obtainMessage(0, addGood);
								handler.sendMessage(msg);
							} catch (Exception e) {
								runOnUiThread(new Runnable() { public void run() {
								Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_LONG).show();
								} });
							}
						}
					};
					try {
						// Created on the UI thread before the worker starts, so the runnable finds
						// it non-null and its messages are handled on the UI thread.
						handler = new Handler() {
							public void handleMessage(Message msg) {
								if (msg.what == 0) {
									AddGoodModel addGood = (AddGoodModel) msg.obj;
									// A null parse result is turned into a model with code "no",
									// so it shows the failure toast instead of throwing.
									if(addGood == null){
										addGood = new AddGoodModel();
										addGood.setResultCode("no");
									}	
									if(addGood.getResultCode().equals("ok")){
										Toast.makeText(getApplicationContext(), "感谢您的反馈", Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(getApplicationContext(), "提交失败，请重试", Toast.LENGTH_LONG).show();
									}
								}
							}
						};
						new Thread(runnable).start();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_LONG).show();
				}
			}
		}
		
		/**
		 * Encodes with the "unicode" charset, which emits a two-byte byte-order mark before the
		 * UTF-16 pairs; the loop starts at index 2 to skip it.
		 */
		public String string2Unicode(String string) {  
	          
	        try {  
	              
	            StringBuffer out = new StringBuffer("");  
	              
	            byte[] bytes = string.getBytes("unicode");  
	              
	            for (int i = 2; i < bytes.length - 1; i += 2) {  
	  
	                out.append("u");  
	  
	                // For each pair it writes "u", the second byte as two hex digits, then the
	                // first byte without zero padding and a space, and finally upper-cases the
	                // whole result.
	                String str = Integer.toHexString(bytes[i + 1] & 0xff);  
	  
	                for (int j = str.length(); j < 2; j++) {  
	  
	                    out.append("0");  
	  
	                }  
	  
	                String str1 = Integer.toHexString(bytes[i] & 0xff);  
	  
	                out.append(str);  
	  
	                out.append(str1);  
	  
	                out.append(" ");  
	  
	            }  
	              
	            return out.toString().toUpperCase();  
	              
	        } catch (UnsupportedEncodingException e) {  
	              
	            e.printStackTrace();  
	              
	        }  
	          
	        // Reached only when the charset is unsupported.
	        return null;  
	  
	    }  
	}
	
	
}
