/*
 * Runs the sign-in chain, keeping its state in fields shared by all callbacks. The chain is: an
 * app credential (Basic value plus RSA modulus and exponent), then an OAuth-style password grant
 * with the password RSA-encrypted, then the user record. login() saves that record and opens the
 * main screen. Each success callback starts the next step, and the error callbacks retry a limited
 * number of times using one-shot flags. setDialog must be called before login because several
 * paths dismiss that dialog, and the password must come from the ParamLogin constructor or
 * getEncryptedPassword before the password grant runs.
 */
package com.com.xyy.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.callalio.tools.HttpRequest;
import com.callalio.tools.RSA.RSAUtils;
import com.callalio.tools.StringUtils;
import com.lannetia.yuntiku.main;

import java.security.interfaces.RSAPublicKey;

public class Login_AccessToken {
	private Activity activity;
	private Dialog d;
	private String farseeing;
	/**
	 * Flags are never reset, so each retry path runs at most once per instance. can_app_token is
	 * shared by both error handlers, so the app credential is retried once in total across them.
	 */
	private boolean can_app_token=false;
	private boolean can_user_token=false;
	private boolean can_refresh_token=false;
	private String basic,
				   token_type,
				   modulus,
				   exponent,
				   encryptedPassword;
	private String username,password,
				   access_token,
				   expires_in,
				   refresh_token;

	
	private RSAPublicKey rsapublickey;
	/**
	 * Null data means getAppByAccessToken found a cached Basic value, so the fields already held
	 * are kept. Any exception, such as a failed JSON read, dismisses the dialog and ends the
	 * chain.
	 */
	HttpRequest.JsonCallBack callbackApp=new HttpRequest.JsonCallBack() {
		@Override
		public void onDataCallBack(JSONObject data) {
			try {
				if(data!=null){
					basic=data.getString("Basic");				
					token_type=data.getString("token_type");
					modulus=data.getString("modulus");
					exponent=data.getString("exponent");
				}
				getUserByAccessToken(basic,callbackUser,callbackUserError);
			} catch (Exception e) {
				e.printStackTrace();
				d.dismiss();
			}
		}
	};
	HttpRequest.HttpError callbackAppError=new HttpRequest.HttpError() {
		@Override
		public void onError(Object ret) {
			if(!can_app_token){//只能重新认证一次
				can_app_token=true;
				getAppByAccessToken(callbackApp,callbackAppError);
			}
		}
	};
	
	/**
	 * Tokens are saved before the user request, so they stay stored even if fetching the user then
	 * fails.
	 */
	HttpRequest.JsonCallBack callbackUser=new HttpRequest.JsonCallBack() {
		@Override
		public void onDataCallBack(JSONObject data) {
			if(data != null){
				access_token=data.getString("access_token");		
				token_type=data.getString("token_type");
				expires_in=data.getString("expires_in");
				refresh_token=data.getString("refresh_token");
				
			}
                saveUserToken();
            	getUser(callbackUserInfo);
		}
	};
	HttpRequest.JsonCallBack callbackUserInfo;
	/**
	 * Escalates on each failure: first a refresh-token grant, then the app-credential step again,
	 * then a toast and dismissal. If basic is already non-empty, the app step goes straight back
	 * to the password grant with the values held.
	 */
	HttpRequest.HttpError callbackUserError=new HttpRequest.HttpError() {
		@Override
		public void onError(Object ret) {
			if(!can_refresh_token){//只能重新认证一次
				//重新请求refresh_token
				can_refresh_token=true;
				refreshUserByAccessToken(basic, callbackUser, callbackUserError);
			}else if(!can_app_token){//只能重新认证一次
				can_app_token=true;
				//重新认证应用
				getAppByAccessToken(callbackApp,callbackAppError);
			}else{
				Toast.makeText(activity, "用户认证失败,请重新登录。", Toast.LENGTH_SHORT).show();
				d.dismiss();
			}
		}
	};

	public Login_AccessToken(Activity activity,ParamLogin paramLogin){
		this.activity=activity;
		username=paramLogin.Name;
		password=paramLogin.Pwd;
	}
	public Login_AccessToken(Activity activity){
		this.activity=activity;
	}
	/**
	 * Sets the key prefix used by saveUserToken and getLocalUserToken; returns this for chaining.
	 */
	public Login_AccessToken farseeing(String farseeing){
		this.farseeing=farseeing;
		return this;
	}
	public String getFarseeing(){
		return farseeing;
	}
	public Login_AccessToken setDialog(Dialog d){
		this.d=d;
		return this;
	}
	//登录成功后保存用户并进入首页
	public void login(){
		// Success path: dismisses the dialog, stores the user, then starts main and finishes this
		// activity, so Back does not return here.
		login(new HttpRequest.JsonCallBack() {
			@Override
			public void onDataCallBack(JSONObject data) {
				d.dismiss();
				saveUserInfo(data);
				Intent goIntent=new Intent();
				goIntent.setClass(activity, main.class);
				activity.startActivity(goIntent);
				activity.finish();
			}
		});
	}
	//取得app认证后用服务器公钥加密密码
	public void getEncryptedPassword(final String pwd,final HttpRequest.StringCallBack callBack){
		password=pwd;
		// With basic already set, data is null and the stored modulus and exponent are used. The
		// callback receives null if building the key or encrypting fails.
		getAppByAccessToken(new HttpRequest.JsonCallBack() {
			@Override
			public void onDataCallBack(JSONObject data) {
				if(data!=null){
					basic=data.getString("Basic");
					modulus=data.getString("modulus");
					exponent=data.getString("exponent");
				}
				rsapublickey = RSAUtils.getPublicKey(modulus,exponent);
				callBack.onDataCallBack(RSAUtils.encrypt(pwd.getBytes(), rsapublickey));
			}
		},callbackAppError);
	}
	//保存用户信息
	public void saveUserInfo(JSONObject data){
		SharedPreferences.Editor ed = activity.getSharedPreferences("zxxkCloud", Context.MODE_PRIVATE).edit();
		ed.putString("email", data.getString("UserName"));
		ed.putString("pwd", password);
		ed.putString("userid", data.getString("UserId"));
		ed.putBoolean("loginOk", true);
		// commit writes synchronously, so these values are stored before the main screen starts.
		ed.commit();
	}
	/**
	 * Stores the callback for the final user request, then starts the chain at the app-credential
	 * step.
	 */
	public void login(HttpRequest.JsonCallBack callbackUserInfo){
		this.callbackUserInfo=callbackUserInfo;
		getAppByAccessToken(callbackApp,callbackAppError);
	}
	public void getAppByAccessToken(HttpRequest.JsonCallBack callbackApp,HttpRequest.HttpError callbackAppError) {
		// A non-empty basic skips the request and passes null to the callback, which treats null
		// as keep the current values.
		if(StringUtils.isEmpty(basic))
			HttpRequest.post(activity,"http://mobile.api.quizcloud.example/user/AppAccessToken?clientname=yuntiku").getData(callbackApp).setError(callbackAppError);
		else
			callbackApp.onDataCallBack(null);
	}
	
	public void getUserByAccessToken(String basic,HttpRequest.JsonCallBack callbackUser,HttpRequest.HttpError callbackUserError) {
		// Key and ciphertext are rebuilt from the current modulus and exponent on each attempt, so
		// a newly fetched app credential takes effect here.
		rsapublickey = RSAUtils.getPublicKey(modulus,exponent);
	    encryptedPassword = RSAUtils.encrypt(password.getBytes(), rsapublickey);
	    
		HttpRequest.post(activity,"http://passport.quizcloud.example/oauth/token?clientname=yuntiku")
		.addHeader("Authorization", "Basic", basic)
		.addParam("grant_type", "password")
		.addParam("username", username)
		.addParam("password", encryptedPassword)
		.getData(callbackUser)
		.setError(callbackUserError);
	}
	private void refreshUserByAccessToken(String basic,HttpRequest.JsonCallBack callbackUser,HttpRequest.HttpError callbackUserError) {
		rsapublickey = RSAUtils.getPublicKey(modulus,exponent);
	    encryptedPassword = RSAUtils.encrypt(password.getBytes(), rsapublickey);
	    
		HttpRequest.post(activity,"http://passport.quizcloud.example/oauth/token?clientname=yuntiku")
		.addHeader("Authorization", "Basic", basic)
		.addParam("grant_type", "refresh_token")
		.addParam("refresh_token", refresh_token)
		.getData(callbackUser)
		.setError(callbackUserError);
	}
	public void getUser(HttpRequest.JsonCallBack callbackUser){	
		HttpRequest.post(activity,"http://mobile.api.quizcloud.example/user/login?clientname=yuntiku")
		.addHeader("Authorization", token_type, access_token)
		.getData(callbackUser)
		.setError(new HttpRequest.HttpError() {
			@Override
			public void onError(Object ret) {
				Toast.makeText(activity, "获取账号失败,请重新登录。", Toast.LENGTH_SHORT).show();
				d.dismiss();
			}
		});
	}

	public ParamLogin getLocalUserToken(){
		ParamLogin param=new ParamLogin();
		SharedPreferences sharedPre = activity.getSharedPreferences("zxxkCloud", Context.MODE_PRIVATE);
		// Each value defaults to the empty string when absent; Name and Pwd of the result stay
		// null.
		String basic = sharedPre.getString(farseeing+"_basic","");
		String modulus = sharedPre.getString(farseeing+"_modulus", "");
		String exponent = sharedPre.getString(farseeing+"_exponent", "");
		String access_token = sharedPre.getString(farseeing+"_access_token", "");
		String token_type = sharedPre.getString(farseeing+"_token_type","");
		String expires_in = sharedPre.getString(farseeing+"_expires_in","");
		String refresh_token = sharedPre.getString(farseeing+"_refresh_token","");
		param.setBasic(basic);
		param.setModulus(modulus);
		param.setExponent(exponent);
		param.setAccess_token(access_token);
		param.setToken_type(token_type);
		param.setExpires_in(expires_in);
		param.setRefresh_token(refresh_token);
		return param;
	}
	public void saveUserToken(){
		// Writes under the same farseeing prefix that getLocalUserToken reads, so farseeing must
		// match between saving and loading; a null farseeing gives keys starting with the text
		// null.
		SharedPreferences sharedPre = activity.getSharedPreferences("zxxkCloud", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedPre.edit();
		ed.putString(farseeing+"_basic", this.basic);
		ed.putString(farseeing+"_modulus", this.modulus);
		ed.putString(farseeing+"_exponent", this.exponent);
		
		ed.putString(farseeing+"_access_token", this.access_token);
		ed.putString(farseeing+"_token_type", this.token_type);
		ed.putString(farseeing+"_expires_in", this.expires_in);
		ed.putString(farseeing+"_refresh_token", this.refresh_token);
		ed.commit();
	}
}
