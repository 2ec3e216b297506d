/*
 * Runs the login screen, which reads an account name and a password, validates them and starts a
 * login, with a loading dialog `d` shown while it runs. The login button is wired to
 * loginSecondOnClick, which hands the input to Login_AccessToken. The loginBtnOnClick class
 * queries an XML endpoint on a worker thread and handles the reply on the UI thread through a
 * Handler. The loginOnClick class chains three requests: app token, then an OAuth password grant
 * with the RSA-encrypted password, then a user call. Each flow stores uidStr and pwdStr from the
 * fields before any network step reads them.
 */
package com.lannetia.yuntiku;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.com.xyy.adapter.Common;
import com.com.xyy.model.Login_AccessToken;
import com.com.xyy.model.ParamLogin;
import com.com.xyy.model.loginOrRegisterResult;
import com.com.xyy.xmlPrease.xmlPreaseLoginResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.callalio.tools.HttpRequest;
import com.callalio.tools.HttpUtils;
import com.callalio.tools.RSA.RSAUtils;
import com.callalio.tools.StringUtils;
import com.callalio.tools.WaitDialog;

import java.net.URLEncoder;
import java.security.interfaces.RSAPublicKey;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class loginActivity extends Activity {
	private Handler handler=null;
	private LinearLayout registerBtn;
	private LinearLayout loginBtn;
	private EditText email,pwd;
	/**
	 * Shared between click handlers and async callbacks: uidStr and pwdStr are overwritten on each
	 * click, and basic, token_type, modulus and exponent are filled from the app-token reply.
	 */
	private String pwdStr,uidStr,basic,token_type,modulus,exponent,encryptedPassword;
	/**
	 * One loading dialog, created once and reused by every flow, so each failure branch must
	 * dismiss it.
	 */
	private Dialog d;	
	private RSAPublicKey rsapublickey;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginlayout);	
		// Views are looked up before inIntData, because that method attaches listeners to them.
		findView();
		inIntData();
		inIntView();
	}
	private void findView(){
		registerBtn=(LinearLayout)findViewById(R.id.registerBtn);
		email=(EditText)findViewById(R.id.email);
		pwd=(EditText)findViewById(R.id.pwd);
		loginBtn=(LinearLayout)findViewById(R.id.loginBtn);
		
	}
	private void inIntData(){	
		d=WaitDialog.createLoadingDialog(this,"正在登录......");
		// Back can cancel the dialog, but a touch outside it cannot.
		d.setCancelable(true);
		d.setCanceledOnTouchOutside(false);
		registerBtn.setOnClickListener(new registerBtnOnClick());
		loginBtn.setOnClickListener(new loginSecondOnClick());
	}
	private void inIntView(){
		
	}
	private class loginSecondOnClick implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Connectivity is checked before the dialog is shown, so when offline only a toast
			// appears.
			if(Common.isConnect(getApplicationContext())){
				d.show();
				uidStr=email.getText().toString();
				pwdStr=pwd.getText().toString();
				ParamLogin paramLogin=new ParamLogin(uidStr, pwdStr);
				// Only the empty string is rejected, so whitespace-only input passes through.
				if(!uidStr.equals("") && !pwdStr.equals("")){
					// The dialog is passed along to the request object, which takes over the
					// request from here.
					new Login_AccessToken(loginActivity.this,paramLogin).farseeing("login").setDialog(d).login();
				}else{
					d.dismiss();
					Toast.makeText(getApplicationContext(), "请填写用户名和密码",Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "请连接网络",Toast.LENGTH_SHORT).show();
			}
		}
	}
	private class loginBtnOnClick implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			// This variant shows the dialog before checking connectivity, so every branch below
			// must dismiss it.
			d.show();			
			if(Common.isConnect(getApplicationContext())){
				uidStr=email.getText().toString();
				pwdStr=pwd.getText().toString();
				if(!uidStr.equals("") && !pwdStr.equals("")){
					// Runs the network fetch and XML parse off the UI thread, then posts the
					// parsed model as message 0; on any exception, runOnUiThread is needed because
					// views and toasts must be touched on the UI thread.
					Runnable runnable=new Runnable() {
						@Override
						public void run() {
							try {
								String loginType="&logintype="+getLoginType(uidStr);
								loginOrRegisterResult model=xmlPreaseLoginResult.getData("http://web.quizcloud.example/api/mobile.aspx?act=login&name="
										+uidStr+"&pwd="+pwdStr+loginType+"&p=3&type=xml&model="+URLEncoder.encode(Build.MODEL,"GBK"));
								handler.sendMessage(handler.obtainMessage(0, model));
							} catch (Exception e) {
								runOnUiThread(new Runnable() { public void run() {
								d.dismiss();
								Toast.makeText(getApplicationContext(), "网络不给力，请重试",Toast.LENGTH_LONG).show();
								} });
							}
						}
					};
					try {
						// Created on the UI thread before the thread starts, so the runnable finds
						// handler non-null and handleMessage runs on the UI thread.
						handler=new Handler(){
							@Override
							public void handleMessage(Message msg) {
								if(msg.what==0){
									d.dismiss();
									loginOrRegisterResult model=(loginOrRegisterResult)msg.obj;
									// A null result, such as a failed parse, is turned into a
									// failure model with code "no", so the check below never sees
									// null.
									if(model==null){
										model=new loginOrRegisterResult();
										model.setCode("no");
										model.setDes("登录失败");
									}
									// On "ok", saves the credentials, a loginOk flag and the
									// userid to the "zxxkCloud" preferences, opens main and
									// finishes, so Back does not return here.
									if(model.getCode().equals("ok")){
										SharedPreferences sharedPre = getSharedPreferences("zxxkCloud", MODE_PRIVATE);
										SharedPreferences.Editor ed = sharedPre.edit();
										ed.putString("email", uidStr);
										ed.putString("pwd", pwdStr);
										ed.putBoolean("loginOk", true);
										ed.putString("userid", model.getUserid());
										ed.commit();
										d.dismiss();
										Intent goIntent=new Intent();
										goIntent.setClass(loginActivity.this, main.class);
										startActivity(goIntent);
										Toast.makeText(getApplicationContext(), model.getDes(),Toast.LENGTH_LONG).show();
										finish();
									}else{
										d.dismiss();
										Toast.makeText(getApplicationContext(), model.getDes(),Toast.LENGTH_LONG).show();
									}
								}
							}
						};
						new Thread(runnable).start();
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "网络不给力，请重试",Toast.LENGTH_LONG).show();
						d.dismiss();
					}
				}else{
					d.dismiss();
					Toast.makeText(getApplicationContext(), "请填写用户名和密码",Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "没有网络连接",Toast.LENGTH_LONG).show();
				d.dismiss();
			}
		}

		//邮箱返回2,含@返回1,其他返回3
		public String getLoginType(String name){
			String logintype = "3";
			try {
				Boolean emailB = Pattern.matches("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$", name);
				if (emailB) {
					logintype = "2";
				} else if (Pattern.compile("@").matcher(name).find()) {
					logintype = "1";
				}
			} catch (Exception e) {
			}
			return logintype;
		}
	}

	private class loginOnClick implements OnClickListener{
		@Override
		public void onClick(View view) {			
			d.show();
			if(Common.isConnect(getApplicationContext())){
				uidStr=email.getText().toString();
				pwdStr=pwd.getText().toString();
				if(!uidStr.equals("") && !pwdStr.equals("")){				
					// Starts step one of the token chain; later steps read uidStr and pwdStr set
					// just above.
					getAppByAccessToken();
				}else{
					d.dismiss();
					Toast.makeText(getApplicationContext(), "请填写用户名和密码",Toast.LENGTH_SHORT).show();
				}
			}else{
				d.dismiss();
				Toast.makeText(getApplicationContext(), "请连接网络",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void getAppByAccessToken() {
		// Step one posts for an app token. Only an errmsg of "ok" proceeds; any other errmsg, a
		// missing key (JSONException) or an HTTP failure dismisses the dialog with the same toast.
		HttpUtils.post("http://mobile.api.quizcloud.example/user/AppAccessToken?clientname=yuntiku", new AsyncHttpResponseHandler(){
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// Decodes the body with the platform default charset.
					String result=new String(responseBody);
					JSONObject json=new JSONObject(result);
					String errmsg=json.getString("errmsg");
					if(errmsg.equals("ok")){
						JSONObject data=json.getJSONObject("data");
						basic=data.getString("Basic");				
						token_type=data.getString("token_type");
						modulus=data.getString("modulus");
						exponent=data.getString("exponent");
						
						getUserByAccessToken(basic,token_type,modulus,exponent);
					}else{
						d.dismiss();
						Toast.makeText(loginActivity.this, "App认证失败。", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					d.dismiss();
					Toast.makeText(loginActivity.this, "App认证失败。", Toast.LENGTH_SHORT).show();
				}
			}
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				d.dismiss();
				Toast.makeText(loginActivity.this, "App认证失败。", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private void getUserByAccessToken(String basic,String token_type,String modulus,String exponent) {
		// The public key is rebuilt from the server's modulus and exponent, and the password bytes
		// are encrypted with it, so only the ciphertext is sent.
		rsapublickey = RSAUtils.getPublicKey(modulus,exponent);
		encryptedPassword = RSAUtils.encrypt(pwdStr.getBytes(), rsapublickey);
        
		RequestParams params = new RequestParams();
			params.put("grant_type", "password");
			params.put("username", uidStr);
			params.put("password", encryptedPassword);
		
		Header[] headers=new BasicHeader[1];
			// The app credential from step one goes in as "Basic <basic>".
			headers[0]=new BasicHeader("Authorization", "Basic"+" "+basic);			
		try {
			// An OAuth password grant sent as a form-encoded body; exceptions thrown while
			// building the request land in the outer catch with the same toast.
			HttpUtils.getClient().post(this,"http://passport.quizcloud.example/oauth/token?clientname=yuntiku", headers, params, "application/x-www-form-urlencoded",
					new AsyncHttpResponseHandler() {
	    		
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result=new String(responseBody);
					String access_token,token_type,expires_in,refresh_token; 
					try {
						JSONObject json=new JSONObject(result);
						access_token=json.getString("access_token");		
						token_type=json.getString("token_type");
						expires_in=json.getString("expires_in");
						refresh_token=json.getString("refresh_token");
						
						// All four getString calls run before any write, so a reply missing one of
						// the keys saves nothing and goes to the catch.
						SharedPreferences sharedPre = getSharedPreferences("zxxkCloud", MODE_PRIVATE);
						SharedPreferences.Editor ed = sharedPre.edit();
						ed.putString("access_token", access_token);
						ed.putString("token_type", token_type);
						ed.putString("expires_in", expires_in);
						ed.putString("refresh_token", refresh_token);
						ed.commit();
						// Uses the token_type from this reply, which shadows the field of the same
						// name.
						getUser(token_type,access_token);
						
					} catch (JSONException e) {
						e.printStackTrace();
						d.dismiss();
						Toast.makeText(loginActivity.this, "用户认证失败。", Toast.LENGTH_SHORT).show();
					}
					
				}

				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					d.dismiss();
					Toast.makeText(loginActivity.this, "用户认证失败。", Toast.LENGTH_SHORT).show();

				}
	    	});
		} catch (Exception e) {
			e.printStackTrace();
			d.dismiss();
			Toast.makeText(loginActivity.this, "用户认证失败。", Toast.LENGTH_SHORT).show();
		}
	}
	private void getUser(String token_type,String access_token){
		Header[] headers=new BasicHeader[1];
		// Builds the header as "<token_type> <access_token>", for example "Bearer abc".
		headers[0]=new BasicHeader("Authorization", token_type+" "+access_token);
		RequestParams params = new RequestParams();
		HttpUtils.getClient().post(this, "http://mobile.api.quizcloud.example/user/login?clientname=yuntiku",
				headers, params, "application/x-www-form-urlencoded",
				new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}
		});
	}
	private class registerBtnOnClick implements OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Opens the registration screen with an empty bundle; this screen stays open
			// underneath.
			Intent registerIntent=new Intent();
			Bundle registerBundle=new Bundle();
			registerIntent.setClass(loginActivity.this, registerActivity.class);
			registerIntent.putExtras(registerBundle);
			startActivity(registerIntent);
		}
	}
	
}
