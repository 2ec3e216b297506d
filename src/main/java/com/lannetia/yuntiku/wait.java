/*
 * Splash activity that fades in its layout and asks an update endpoint on a background thread for
 * the latest APK id. When that id is higher than the installed versionCode, it stores the download
 * details in the "zxxkCloud" preferences. Every path then ends in login(), which waits 2 seconds
 * and opens the main screen if a user id is stored, or the login screen if not. The handler field
 * is assigned before the worker thread starts, because the thread sends its result through it. A
 * download-complete receiver installs the APK whose name is built from versionName, and the inner
 * AccessToken class chains app-token, user-token, refresh and user-info requests through callbacks
 * that share its fields.
 */
package com.lannetia.yuntiku;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.com.xyy.adapter.Common;
import com.com.xyy.model.ParamLogin;
import com.com.xyy.model.UpdateModel;
import com.com.xyy.model.loginOrRegisterResult;
import com.com.xyy.xmlPrease.xmlPreaseLoginResult;
import com.com.xyy.xmlPrease.xmlPreaseUpApp;
import com.callalio.tools.HttpRequest;
import com.callalio.tools.RSA.RSAUtils;
import com.callalio.tools.StringUtils;

import java.io.File;
import java.security.interfaces.RSAPublicKey;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class wait extends Activity {

	private ImageView logoBtn;//封面btn
	private String email;//用户名
	private String pwd;//密码
	private String apkUrl;//下载地址
	private String versionName;//版本号

	/**
	 * Assigned in cheackUpdate just before the update thread starts; the thread sends a what=0
	 * message here so the result is handled on the UI thread.
	 */
	private Handler handler=null;
	private String userId;
	/**
	 * Created only in findView, which login() calls only on its offline branch.
	 */
	private DownloadCompleteReceiver receiver;
	private DownloadManager downloadManager;
	private static final long SPLASH_DELAY_MILLIS = 1000;
	/**
	 * Used both as the public subfolder and as the file-name prefix, e.g. versionName "2.1" gives
	 * yuntibao/yuntibao2.1.apk; the receiver rebuilds that same path, so the two must stay in
	 * step.
	 */
	public static final String DOWNLOAD_FOLDER_NAME="yuntibao";
	private Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		View vLayout =View.inflate(this,R.layout.wait,null);
		setContentView(vLayout);
		// Fades from 30% to full opacity over 1.5 s while the update check runs.
		AlphaAnimation aa = new AlphaAnimation(0.3f,1.0f); 
        aa.setDuration(1500);
        vLayout.startAnimation(aa);
		// Every branch of the update check, including its failure paths, ends in login(), which
		// picks the next screen.
		cheackUpdate();
	}
	

	

	@Override
	protected void onResume() {
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		super.onResume();
	}


	//初始化
	public void findView(){

		logoBtn=(ImageView) findViewById(R.id.logoBtn);

		logoBtn.setOnClickListener(new logoOnClick());//封面链接
		downloadManager= (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		receiver = new DownloadCompleteReceiver();	

	}
	//跳转主页
	private void goHome(){
		Handler handler=new Handler();
		// A zero delay still defers the switch to a later pass of the main looper, so the caller's
		// current work finishes before main starts and this activity finishes.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent=new Intent(wait.this,main.class);
				wait.this.startActivity(intent);
				wait.this.finish();
			}
		}, 0);
	}

	//跳转登录
	private void goLogin(){
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent=new Intent(wait.this,loginActivity.class);
				wait.this.startActivity(intent);
				wait.this.finish();
			}
		}, 0);
	}

	
	/**
	 * Looks up the hard-coded package name; if it is not found the result stays 0, so any remote
	 * id above 0 counts as newer.
	 */
	private int getVersionCode(Context context)
	{
		int versionCode = 0;
		try {
			//获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager()
					.getPackageInfo("com.lannetia.yuntiku", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	//自动登陆
	public void login(){
		// Both branches read the same stored credentials and wait 2000 ms before routing; only the
		// offline branch first calls findView to wire the logo button, the download manager and
		// the receiver.
		if(Common.isConnect(getApplicationContext())){

			SharedPreferences sp = getSharedPreferences("zxxkCloud",Context.MODE_PRIVATE);
			email = sp.getString("email", "");
			pwd = sp.getString("pwd", "");
			userId=sp.getString("userid", "");
			// An empty or missing "userid" sends the user to the login screen; any stored id goes
			// straight to main.
			if(StringUtils.isEmpty(userId))
			{
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						goLogin();
						wait.this.finish();
					}
				}, 2000);
			}else
			{
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						goHome();
						wait.this.finish();
					}
				}, 2000);
			}
		}else
		{
			findView();
			SharedPreferences sp = getSharedPreferences("zxxkCloud",Context.MODE_PRIVATE);
			email = sp.getString("email", "");
			pwd = sp.getString("pwd", "");
			userId=sp.getString("userid", "");
			if(StringUtils.isEmpty(userId))
			{
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						goLogin();
						wait.this.finish();
					}
				}, 2000);
			}else
			{
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						goHome();
						wait.this.finish();
					}
				}, 2000);
			}
		}

	}
	
	//检查更新
	public void cheackUpdate(){

		// Declared final so the handler below can compare against it.
		final int versionCode=this.getVersionCode(this.getApplicationContext());
		if(Common.isConnect(this.getApplicationContext())){
			
			Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					try { 
						// Runs off the UI thread because it makes a network request; any exception
						// shows a retry toast and still calls login() on the UI thread.
						UpdateModel getmodel = xmlPreaseUpApp.getData("http://files.example/help.ashx?appid=yuntibao");
						handler.sendMessage(handler.obtainMessage(0, getmodel)); 
					}catch(Exception e) {
						runOnUiThread(new Runnable() { public void run() {
						if(dialog!=null){
							dialog.dismiss();
						}
						Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_LONG).show();
						login();
						} });
					}
				}
			}; 
			try{
				 handler= new Handler() {
				      public void handleMessage (Message msg) {//此方法在ui线程运行 
				        if(msg.what==0){
				        	UpdateModel pys=(UpdateModel) msg.obj;
				        	// A null result is replaced by a model whose id equals the installed
				        	// versionCode, so the comparison below is false and nothing is
				        	// recorded.
				        	if(pys==null){
				        		pys = new UpdateModel();
				        		pys.setApkId(String.valueOf(versionCode));
				        		pys.setApkVersion("0.0.0");
				        	}
							// The id string is parsed as an integer, e.g. installed 5 and remote
							// "6" stores isNew, isFirstInMain, apkUrl and versionName, while a
							// remote "5" or "4" stores nothing.
							if(new Integer(pys.getApkId())>versionCode){//有新的apk，记录下载信息
								
								apkUrl=pys.getApkName();
								versionName=pys.getApkVersion();
								SharedPreferences sp = getSharedPreferences("zxxkCloud",Context.MODE_PRIVATE);
								SharedPreferences.Editor editor=sp.edit();
								editor.putBoolean("isNew", true);
								editor.putBoolean("isFirstInMain", true);
								editor.putString("apkUrl",apkUrl);
								editor.putString("versionName", versionName);
								// commit writes synchronously, so these values are persisted
								// before login() moves on.
								editor.commit();
							}
							//最后登录
							login();
				        } 
				      };
				    };
				// Started only after handler is assigned, since the worker sends through that
				// field.
				new Thread(runnable).start();
				
			}catch (Exception e) {
				
				login();
			}
		}else{
			// Offline: shows the toast and goes straight to login(), which then takes its offline
			// branch.
			Toast.makeText(getApplicationContext(), "请检查网络。", Toast.LENGTH_LONG).show();
			login();
		}
	}

	//判断用户名的登录类型 1-含@但非邮箱 2-邮箱 3-其他
	public String getLoginType(String userName){
		// Returns "2" for an email-shaped name, "1" when the name has an "@" but fails the email
		// pattern (e.g. "a@b", which lacks a dot after the "@"), and "3" otherwise; a null name
		// throws inside the try, so it also yields "3".
		String result="3";
		try{

			Boolean isEmail = Pattern.matches("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$",userName);
			if(isEmail){
				result = "2";
			}
			else{
				Pattern pt=Pattern.compile("@");
				Matcher m=pt.matcher(userName);
				Boolean isEdu= m.find();
				if(isEdu){
					result = "1";
				}
				else{
					result = "3";
				}
			}

		}catch(Exception e){

		}
		return result;
	}

	// 安装apk文件，供下载完成后调用
	public static  boolean install(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    File file = new File(filePath);
	    // Only an existing, non-empty regular file is handed to the package installer; otherwise
	    // nothing starts and false is returned.
	    if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
	        
	        intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
	        // Needed because context may be a non-activity context, such as the one the receiver
	        // is given.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        context.startActivity(intent);
	        return true;
	    }
	    return false;
	}
	
	@Override
	protected void onDestroy() {
	    // receiver exists only if findView ran, so unregistering is skipped when it is null.
	    if (receiver != null) {
	        unregisterReceiver(receiver);
	    }

	    super.onDestroy();
	}


	class DownloadCompleteReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // The id of the finished download is not checked; the path is rebuilt from the current
	        // versionName to match the destination set in clickUpVersion, and install returns
	        // false if no file is there.
	        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
	            String apkFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
	                    .append(File.separator).append(DOWNLOAD_FOLDER_NAME)
	                    .append(File.separator).append(DOWNLOAD_FOLDER_NAME+versionName+".apk").toString();
	            install(context, apkFilePath);
	        }
	    }
	}
	
	//立即登录
	private class logoOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			if(Common.isConnect(getApplicationContext())){
				
				// Disabled to block repeat taps while the login request runs; on the online path
				// the activity moves on either way.
				logoBtn.setClickable(false);
				SharedPreferences sp = getSharedPreferences("zxxkCloud", Context.MODE_PRIVATE);
				String username=sp.getString("email", "");
				String pwd=sp.getString("pwd", "");
				// Both the stored name and the password must be non-empty, or the user goes
				// straight to the login screen.
				if(!username.equals("")&&!pwd.equals("")){
					String LoginType = "&logintype=" + getLoginType(username);
					final String path="http://web.example/api/mobile.aspx?act=login&type=xml"+LoginType+"&p=3";
					// Uri.encode percent-escapes reserved characters, so a password containing &
					// or = cannot split the form body.
					final String form="name=" + Uri.encode(username) + "&pwd=" + Uri.encode(pwd);
					new Thread(new Runnable() { public void run() {
					// Blocking network call on a new thread; the result comes back through
					// runOnUiThread because goHome, goLogin and Toast need the UI thread.
					final loginOrRegisterResult lrresult=xmlPreaseLoginResult.getData(path, form);
					runOnUiThread(new Runnable() { public void run() {
					// Success only when the parsed code equals "ok"; a null result or any other
					// code shows the toast and opens the login screen.
					if(lrresult!=null&&lrresult.getCode().equals("ok")){  
						goHome();
					}else{
						Toast.makeText(getApplicationContext(), "自动登陆失败,请重新登陆", Toast.LENGTH_LONG).show();
						goLogin();
					}
					} });
					} }).start();
				}else{
					goLogin();
				}
			}else{
				logoBtn.setClickable(true);
				Toast.makeText(getApplicationContext(), "仍然没有网络连接", Toast.LENGTH_LONG).show();
			}
		}
	}
	//更新版本
	private class clickUpVersion implements DialogInterface.OnClickListener{

		@SuppressLint("NewApi") @Override
		public void onClick(DialogInterface dialog, int which) {
			
			try{
				if(Common.isConnect(getApplicationContext())){
					//创建下载任务
					File dir = new File(DOWNLOAD_FOLDER_NAME);  //构造folder
					//判断文件夹是否存在，不存在则创建文件夹
					if (!dir.exists() || !dir.isDirectory())     //如果文件夹不存在
					{
						dir.mkdirs(); //建立文件夹
					}
					// apkUrl comes from the update check; if it was never set, building the
					// request throws and the catch shows its toast instead of enqueuing.
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));

					//允许WiFi和移动网络下载
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI|DownloadManager.Request.NETWORK_MOBILE);
					// Same folder and file name that DownloadCompleteReceiver later rebuilds to
					// find the APK.
					request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FOLDER_NAME+versionName+".apk");
					request.setTitle("云题宝");
					// Keeps the system notification visible both during and after the download.
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					downloadManager.enqueue(request);
				}else{
					Toast.makeText(getApplicationContext(), "没有网络连接",Toast.LENGTH_LONG).show();
				}
			}catch(Exception e){
				Toast.makeText(getApplicationContext(), "已经是最新版本了哦~", Toast.LENGTH_LONG).show();
			}
		}
	}

	//模拟登陆拿apptoken
	private class AccessToken{

		/**
		 * Filled from the app-token response and used to build the RSA public key for password
		 * encryption.
		 */
		private String modulus;
		private String exponent;
		private String basic;
		private String token_type;
		private String access_token;
		private String expires_in;
		private String refresh_token;
		private RSAPublicKey rsapublickey;
		private String encryptedPassword;

		private String username;
		private String password;

		/**
		 * One-shot flags, so each fallback request in the error callbacks runs at most once per
		 * instance and failures cannot loop.
		 */
		private boolean can_app_token=false;
		private boolean can_user_token=false;
		private boolean can_refresh_token=false;

		HttpRequest.JsonCallBack callbackUserInfo;//用来访问用户信息。
		HttpRequest.JsonCallBack callbackApp= new HttpRequest.JsonCallBack() {
			@Override
			public void onDataCallBack(JSONObject data) {
				try{
					// data is null when getAppByAccessToken skipped its request because basic was
					// already set; the current fields are then kept and the user-token request
					// follows directly.
					if(data!=null){
						basic=data.getString("Basic");
						token_type=data.getString("token_type");
						modulus=data.getString("modulus");
						exponent=data.getString("exponent");
					}
					//获取用户授权
					getUserByAccessToken(basic,callbackUser,callbackUserError);
				} 
				catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		};

		HttpRequest.HttpError callbackAppError=new HttpRequest.HttpError()
		{

			@Override
			public void onError(Object data) {
				// Retries the app-token request once; a second failure sets nothing new and stops.
				if(!can_app_token){
					can_app_token=true;
					getAppByAccessToken(callbackApp,callbackAppError);
				}

			}

		};
		HttpRequest.JsonCallBack callbackUser=new HttpRequest.JsonCallBack()
		{
			@Override
			public void onDataCallBack(JSONObject jsonData) {

				if (jsonData != null)
				{
					access_token=jsonData.getString("access_token");
					token_type=jsonData.getString("token_type");
					expires_in=jsonData.getString("expires_in");
					refresh_token=jsonData.getString("refresh_token");
				}
				saveUserToken();
				getUser(callbackUserInfo);
			}
		};

		HttpRequest.HttpError callbackUserError = new HttpRequest.HttpError(){
			@Override
			public void onError(Object jsonData)
			{
				// Fallback order is a refresh-token request first, then a fresh app token, then a
				// failure toast; the flags let each step happen once.
				if(!can_refresh_token){
					can_refresh_token=true;
					//可能过期了
					refreshUserByAccessToken(basic,callbackUser,callbackUserError);
				}else if(!can_app_token){
					can_app_token=true;
					getAppByAccessToken(callbackApp,callbackAppError);
				}else
				{
					Toast.makeText(wait.this, "用户认证失败,请重新登录。", Toast.LENGTH_SHORT).show();
				}
			}
		};

		public void login(HttpRequest.JsonCallBack callbackUserInfo){
			this.callbackUserInfo=callbackUserInfo;
			ParamLogin param=getLocalUserToken();
			// A saved access token goes straight to the user-token request; without one, the app
			// token is fetched first and its callback continues the chain.
			if(!StringUtils.isEmpty(param.getAccess_token())){
				getUserByAccessToken(basic,callbackUser,callbackUserError);
			}
			else{
				getAppByAccessToken(callbackApp,callbackAppError);
			}

		}

		//获取app token
		public void getAppByAccessToken(HttpRequest.JsonCallBack callbackApp,HttpRequest.HttpError callbackAppError){
			// When basic is already known, no request is made and the success callback is invoked
			// synchronously with null.
			if(StringUtils.isEmpty(basic)){
				HttpRequest.post(wait.this,"http://mobile.example/user/AppAccessToken?clientname=yuntiku")
				.getData(callbackApp)
				.setError(callbackAppError)
				;
			}
			else{//直接获取用户认证
				callbackApp.onDataCallBack(null);
			}
		}

		//获取用户token
		public void getUserByAccessToken(String basic,HttpRequest.JsonCallBack callbackUser,HttpRequest.HttpError callbackUserError){
			//对密码进行加密
			rsapublickey=RSAUtils.getPublicKey(modulus,exponent);
			// The outer pwd and email fields, loaded from preferences by login(), supply the
			// password grant; the password is encrypted with the key built from modulus and
			// exponent.
			encryptedPassword = RSAUtils.encrypt(pwd.getBytes(), rsapublickey);

			HttpRequest.post(wait.this,"http://passport.example/oauth/token?clientname=yuntiku")
			.addHeader("Authorization", "Basic",basic)
			.addParam("grant_type", "password")
			.addParam("username", email)
			.addParam("password", encryptedPassword)
			.getData(callbackUser)
			.setError(callbackUserError)
			;
		}

		private void refreshUserByAccessToken(String basic,HttpRequest.JsonCallBack callbackUser,HttpRequest.HttpError callbackUserError){
			//对密码进行加密
			rsapublickey=RSAUtils.getPublicKey(modulus,exponent);
			encryptedPassword = RSAUtils.encrypt(pwd.getBytes(), rsapublickey);

			HttpRequest.post(wait.this,"http://passport.example/oauth/token?clientname=yuntiku")
			.addHeader("Authorization", "Basic",basic)
			.addParam("grant_type", "refresh_token")
			.addParam("refresh_token", refresh_token)
			.getData(callbackUser)
			.setError(callbackUserError)
			;
		}
		public void getUser(HttpRequest.JsonCallBack callbackUserInfo)
		{

			//这里带上用户的token
			HttpRequest.post(wait.this, "http://mobile.example/user/login?clientname=yuntiku")
			.addHeader("Authorization",token_type,access_token)
			.getData(callbackUserInfo)
			//默认处理
			.setError(new HttpRequest.HttpError()
			{
				@Override
				public void onError(Object obj)
				{
					Toast.makeText(wait.this, "获取账号失败,请重新登录。", Toast.LENGTH_SHORT).show();
					if(dialog!=null){
						dialog.dismiss();
					}
				}
			});
		}

		public ParamLogin getLocalUserToken(){
			ParamLogin param=new ParamLogin();
			SharedPreferences userToken = getSharedPreferences("zxxkCloud", Context.MODE_PRIVATE);
			// Missing keys come back as empty strings, so callers test for emptiness rather than
			// null.
			String basic=userToken.getString("basic", "");
			String access_token=userToken.getString("access_token", "");
			String token_type=userToken.getString("token_type", "");
			String expires_in=userToken.getString("expires_in", "");
			String refresh_token=userToken.getString("refresh_token", "");
			String modulus=userToken.getString("modulus", "");
			String exponent=userToken.getString("exponent", "");

			param.setBasic(basic);
			param.setAccess_token(access_token);
			param.setToken_type(token_type);
			param.setExpires_in(expires_in);
			param.setRefresh_token(refresh_token);
			param.setModulus(modulus);
			param.setExponent(exponent);

			return param;
		}

		public void saveUserToken(){
			SharedPreferences userToken = getSharedPreferences("zxxkCloud", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=userToken.edit();
			// Saves all seven token fields in one commit, under the same keys getLocalUserToken
			// reads back.
			editor.putString("basic", basic);
			editor.putString("access_token", access_token);
			editor.putString("token_type", token_type);
			editor.putString("expires_in", expires_in);
			editor.putString("refresh_token", refresh_token);
			editor.putString("modulus", modulus);
			editor.putString("exponent", exponent);
			editor.commit();
		}


	}

}
