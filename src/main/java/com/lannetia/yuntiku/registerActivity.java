/*
 * Runs a sign-up screen that only accepts a mobile number, an SMS verification code and a
 * password, although the layout still has an email tab. Tapping the get-code area checks the
 * number, then asks the server whether the account can register. If it can, the register button is
 * armed and an SMS code is requested on a worker thread, whose result comes back through a Handler
 * and starts a 300-second countdown. The register button checks every field locally, then gets an
 * encrypted password from the Login_AccessToken helper and posts the registration. On success it
 * stores the user info and opens the main screen. The loading dialog `d`, the `handler` and the
 * countdown counter `code` are shared by all of these steps.
 */
package com.lannetia.yuntiku;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.com.xyy.adapter.Common;
import com.com.xyy.model.IdentyCode;
import com.com.xyy.model.Login_AccessToken;
import com.com.xyy.model.loginOrRegisterResult;
import com.com.xyy.xmlPrease.xmlPreaseLoginResult;
import com.callalio.tools.HttpRequest;
import com.callalio.tools.StringUtils;
import com.callalio.tools.WaitDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class registerActivity extends Activity {    
    
    private EditText email,pwd;    //邮箱,用户密码
    private TextView emailData,pwdData;  //未正确输入邮箱或密码所提示
    private String msg,pwdStr; //邮箱或手机号， 密码
    private EditText pwdRep;        //重复密码
    private TextView pwdRepData;   //未正确输入重复密码所提示
    private String pwdRepStr;    //重复密码
    private LinearLayout registerBtn;     //注册按钮
    private TextView userdeal; //用户协议
    private ImageButton returnPage;  //回退按钮
    /**
     * Tabs and rows for the two sign-up modes; the visibility of rl_yanzhengma (the code row)
     * doubles as the mode flag: visible means mobile mode, gone means email mode, and
     * focusChangeListener reads it to pick which check to run.
     */
    private RelativeLayout rl_email,rl_mobile,rl_yanzhengma,rl_getcode;
    private EditText edt_yanzhengma;
    private ImageView iv_emailline,iv_mobileline;
    private TextView tv_email,tv_mobile,tv_getcode;
    /**
     * Holds the verification-code text read in registerBtnClick just before register is called.
     */
    private String identyCode;//验证码
    /**
     * Current loading dialog; each request method replaces it with a new one, so every dismiss
     * call acts on whichever dialog was created last.
     */
    private Dialog d;
    /**
     * Stays null until getIdCode or registerMethod assigns it; it is created on the UI thread, so
     * handleMessage runs there even though worker threads send the messages.
     */
    private Handler handler=null;
    /**
     * The intent that launched this screen, handed back unchanged as the result when the back
     * button is pressed.
     */
    private Intent intent;
    //获取验证倒计时
    private Handler timehandler = new Handler();
    /**
     * Seconds left before another code may be requested; 300 is both the start value and the value
     * every reset path restores.
     */
    private int code=300;
    /**
     * Countdown tick. Each run reposts itself one second later and lowers `code`. Starting from
     * 300, the label reads "299s" after one second, and so on down to "1s". The next run sees
     * code==1, so it stops reposting, restores 300 and re-enables the get-code area. The whole
     * cycle lasts about 300 seconds.
     */
    private Runnable myRunnable=new Runnable(){
        @Override
        public void run(){
            if(code==1)
            {
                code=300;
                tv_getcode.setText("获取验证码");
                rl_getcode.setClickable(true);
            }
            else
            {
                timehandler.postDelayed(this,1000);  
                code=code-1;
                tv_getcode.setText(code+"s");
                rl_getcode.setClickable(false);
            }  
        }
    };
    /**
     * Built with this activity; it is used to fetch the token and the encrypted password in
     * register, and to save the returned user data in callBackRegister.
     */
    public Login_AccessToken UserAccessToken=new Login_AccessToken(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registerlayout);
        intent=getIntent();
        // findView must run before inIntData, because the listeners are attached to the views it
        // looks up.
        findView();
        inIntData();
        inIntView();
    }

    private void findView() {
        email=(EditText) findViewById(R.id.email);
        emailData=(TextView) findViewById(R.id.emailData);
        pwd=(EditText) findViewById(R.id.pwd);
        pwdData=(TextView) findViewById(R.id.pwdData);
        pwdRep=(EditText) findViewById(R.id.pwdRep);
        pwdRepData=(TextView) findViewById(R.id.pwdRepData);
        registerBtn=(LinearLayout) findViewById(R.id.registerBtn);
        userdeal=(TextView) findViewById(R.id.userdeal);
        returnPage=(ImageButton) findViewById(R.id.returnPage);
        //验证码 手机号、邮箱控件
        rl_email=(RelativeLayout) findViewById(R.id.rl_email);
        rl_mobile=(RelativeLayout) findViewById(R.id.rl_mobile);
        tv_email=(TextView) findViewById(R.id.tv_email);
        tv_mobile=(TextView) findViewById(R.id.tv_mobile);
        iv_emailline=(ImageView) findViewById(R.id.iv_emailline);
        iv_mobileline=(ImageView) findViewById(R.id.iv_mobileline);
        rl_yanzhengma=(RelativeLayout) findViewById(R.id.rl_yanzhengma);
        edt_yanzhengma=(EditText) findViewById(R.id.edt_yanzhengma);
        rl_getcode=(RelativeLayout) findViewById(R.id.rl_getcode);
        tv_getcode=(TextView) findViewById(R.id.tv_getcode);
    }

    private void inIntData() {
        // Email tab: hides the code row, which switches focusChangeListener to email checks, and
        // clears all inputs and their error labels. It leaves any running countdown alone.
        rl_email.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tv_email.setTextColor(getResources().getColor(R.color.chengse));
                iv_emailline.setBackgroundColor(getResources().getColor(R.color.chengse));
                tv_mobile.setTextColor(getResources().getColor(R.color.qianhei));
                iv_mobileline.setBackgroundColor(getResources().getColor(R.color.qianhui));
                rl_yanzhengma.setVisibility(View.GONE);
                email.setHint("邮箱");
                email.setText("");
                emailData.setVisibility(View.GONE);
                pwd.setText("");
                pwdData.setVisibility(View.GONE);
                pwdRep.setText("");
                pwdRepData.setVisibility(View.GONE);
            }
        });
        
        // Mobile tab: same clearing as the email tab, plus it cancels any running countdown and
        // restores the get-code area. This way a switch never leaves a stale "Ns" label or a
        // locked button.
        rl_mobile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tv_email.setTextColor(getResources().getColor(R.color.qianhei));
                iv_emailline.setBackgroundColor(getResources().getColor(R.color.qianhui));
                tv_mobile.setTextColor(getResources().getColor(R.color.chengse));
                iv_mobileline.setBackgroundColor(getResources().getColor(R.color.chengse));
                rl_yanzhengma.setVisibility(View.VISIBLE);
                email.setHint("手机号");
                email.setText("");
                emailData.setVisibility(View.GONE);
                pwd.setText("");
                pwdData.setVisibility(View.GONE);
                pwdRep.setText("");
                pwdRepData.setVisibility(View.GONE);
                edt_yanzhengma.setText("");
                if(myRunnable!=null)
                {
                    timehandler.removeCallbacks(myRunnable);
                }
                tv_getcode.setText("获取验证码");
                rl_getcode.setClickable(true);
                code=300;
            }
        });
        rl_getcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A bad number is rejected here, before any network call; identyUser is reached
                // only with a number that matches matchPhone.
                if (!matchPhone(email.getText().toString())) {
                    Toast.makeText(registerActivity.this, "请输入正确的手机号",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                identyUser(email.getText().toString());
            }
        });
        email.setOnFocusChangeListener(new focusChangeListener());
        pwd.setOnFocusChangeListener(new pwdFocusChange());
        pwdRep.setOnFocusChangeListener(new pwdRepFocusChange());
        userdeal.setOnClickListener(new userdealOnClick());
        returnPage.setOnClickListener(new returnBtnOnClick());//返回首页
        
        
        // Creates a dialog up front so `d` is never null when a listener dismisses it before any
        // request has replaced it.
        d=WaitDialog.createLoadingDialog(this, "正在注册...");
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);
    }
    //获取手机验证码
        private void getIdCode (final String phoneNum){
            if(Common.isConnect(getApplicationContext())){
                Runnable runnable=new Runnable() {    
                    @Override
                    public void run() {
                        org.json.JSONObject jsonObject = null;
                        try {
                            StringBuilder sb=new StringBuilder();
                            sb.append("http://tool.sample-edu.example/VerificationCode/Sms.aspx?");
                            // The number is URL-encoded as UTF-8; an encoding failure would land
                            // in the outer catch with no parsed reply.
                            sb.append("phone=").append(URLEncoder.encode(phoneNum, "UTF-8"));
                            sb.append("&act=send");
                            Log.i("获取验证码的接口================",sb.toString());
                            HttpClient httpClient=new DefaultHttpClient();
                            HttpGet httpGet=new HttpGet(sb.toString());
                            try {
                                HttpResponse  httpResponse=httpClient.execute(httpGet);
                                if(httpResponse.getStatusLine().getStatusCode()==200){
                                    HttpEntity httpEntity=httpResponse.getEntity();
                                    String resulString=EntityUtils.toString(httpEntity,"utf-8");
                                    // Each getString throws a JSONException if the key is missing.
                                    // That skips the message and goes to the outer catch, where
                                    // jsonObject is non-null only if the parse itself succeeded.
                                    jsonObject=new org.json.JSONObject(resulString);
                                    String result=jsonObject.getString("Result");
                                    String Phone=jsonObject.getString("Phone");
                                    String msg=jsonObject.getString("Msg");
                                    String code=jsonObject.getString("Code");
                                    IdentyCode identyCode=new IdentyCode();
                                    identyCode.setResult(result);
                                    identyCode.setPhone(Phone+"");
                                    identyCode.setMsg(msg);
                                    identyCode.setCode(code);
                                    handler.sendMessage(handler.obtainMessage(0,identyCode));
                                }else{
                                    handler.sendMessage(handler.obtainMessage(0,null));
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                handler.sendMessage(handler.obtainMessage(0,null));
                            }
                        } catch (Exception e) {
                            // Copied into a final local so the UI-thread runnable can read it. If
                            // the reply was never parsed, reading "Result" throws, and the generic
                            // failure toast is shown instead.
                            final org.json.JSONObject reply=jsonObject;
                            // Toasts and the dialog must be touched on the UI thread, so this
                            // error path posts back to it rather than going through the handler.
                            runOnUiThread(new Runnable() { public void run() {
                            try {
                                String result=reply.getString("Result");
                                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                                
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Toast.makeText(getApplicationContext(), "获取验证码失败。", Toast.LENGTH_SHORT).show();
                            }
                           d.dismiss();
                            } });
                        }
                    }
                } ;
                //new出一个handler
                try {
                    // Assigned before the thread starts, so the worker's sendMessage calls reach
                    // this handler.
                    handler=new Handler(){
                        @Override
                        public void handleMessage(Message msgs) {
                            if(msgs.what==0){
                                d.dismiss();
                                IdentyCode identyCode=(IdentyCode)msgs.obj;
                                // A null payload becomes a "no" result with a failure message, so
                                // the check below always has a result to test and restores the
                                // get-code area.
                                if(identyCode==null)
                                {
                                    identyCode=new IdentyCode();
                                    identyCode.setResult("no");
                                    identyCode.setMsg("验证码获取失败");
                                    tv_getcode.setText("获取验证码");
                                    rl_getcode.setClickable(true);
                                }
                                // Only a server Result of exactly "ok" starts the countdown. The
                                // label first shows the current `code`, normally "300s", and the
                                // first tick follows one second later.
                                if(identyCode.getResult().equals("ok")){
                                    tv_getcode.setText(code+"s");
                                    timehandler.postDelayed(myRunnable,1000);
                                    Toast.makeText(getApplicationContext(), identyCode.getMsg(), Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(getApplicationContext(), identyCode.getMsg(), Toast.LENGTH_SHORT).show();
                                    tv_getcode.setText("获取验证码");
                                    rl_getcode.setClickable(true);
                                }
                            }
                        }
                    };
                    new Thread(runnable).start();
                }catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_SHORT)
                    .show();
                    d.dismiss();
                }
                }else{
                    d.dismiss();
                    Toast.makeText(getApplicationContext(), "请连接网络。", Toast.LENGTH_SHORT).show();
                }
            }
    private void inIntView(){
        // Adds the underline paint flag so the user-agreement text looks like a link.
        userdeal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
    }
    
    private class userdealOnClick implements OnClickListener{
        
        public void onClick(View v){
          
          Intent intent=new Intent();
          intent.setClass(registerActivity.this, userdealActivity.class);
          startActivity(intent);
        }    
    }
    /**
     * Installed on the register button only after identyUser gets "ok". Each click rechecks the
     * whole form instead of relying on the focus-loss checks, which may never have fired.
     */
    private class registerBtnClick implements OnClickListener{
        @Override
        public void onClick(View v) {
            if(!Common.isConnect(getApplicationContext())){
                Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                return;
            }
            pwdStr=pwd.getText().toString();
            pwdRepStr=pwdRep.getText().toString();
            // The character-set check runs before the length check. "ab_1" passes the pattern but
            // fails on length, while an empty string fails the pattern (it needs at least one
            // character) and so shows the character-set message.
            if(!pwdIsOk(pwdStr)){
                pwdData.setText("密码只包含数字，字母和下划线");
                pwdData.setVisibility(View.VISIBLE);
            }else {
                if(pwdStr.length()<6){
                    pwdData.setText("密码不能少于6位");
                    pwdData.setVisibility(View.VISIBLE);
                }else{
                    pwdData.setVisibility(View.GONE);
                }
            }
            if(pwdRepStr.equals(pwdStr)){
                pwdRepData.setVisibility(View.GONE);
            }else{
                pwdRepData.setText("两次输入的密码不一致");
                pwdRepData.setVisibility(View.VISIBLE);
            }
            //邮箱验证
            msg=email.getText().toString();
            // Only a phone number is accepted here, whatever tab is showing.
            if(!matchPhone(msg)){
                //不允许Email注册
                    emailData.setText("请输入正确的手机号");
                    emailData.setVisibility(View.VISIBLE);
            }else{
                emailData.setVisibility(View.GONE);
            }
            if((!(emailData.getVisibility()==View.GONE)||!isEmailValid(msg))&&(!matchPhone(msg))||!(pwdRepData.getVisibility()==View.GONE)||!(pwdData.getVisibility()==View.GONE)){
                Toast.makeText(getApplicationContext(), "信息不满足", Toast.LENGTH_SHORT).show();
                d.dismiss();
            }else{
                if(matchPhone(msg)){
                    identyCode=edt_yanzhengma.getText().toString();
                    // An empty code field stops the request with a toast; the form is otherwise
                    // valid at this point.
                    if(identyCode==null||identyCode.equals("")){
                        Toast.makeText(registerActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    }else{
                        if(Common.isConnect(getApplicationContext())){
                            register(msg,pwdStr,edt_yanzhengma.getText().toString()); //注册调接口

                        }
                        else{
                            Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_SHORT).show();                        }
                    } 
                }
                if(isEmailValid(msg)){
                    Toast.makeText(getApplicationContext(), "请用手机号注册", Toast.LENGTH_SHORT).show();
                    d.dismiss();
                }
            }
        }
    }
    /**
     * Checks the account field when it loses focus, using v.hasFocus() rather than the hasFocus
     * argument. The code row's visibility decides between the email check and the phone check.
     */
    private class focusChangeListener implements OnFocusChangeListener{
        public void onFocusChange(View v, boolean hasFocus) {
            if(!v.hasFocus()){
                String msg=email.getText().toString();
                if(rl_yanzhengma.getVisibility()==View.GONE){
                    if(isEmailValid(msg)){
                        emailData.setVisibility(View.GONE);
                    }else{
                        emailData.setText("请输入正确的Email格式");
                        emailData.setVisibility(View.VISIBLE);
                    }
                }
                
                if(rl_yanzhengma.getVisibility()==View.VISIBLE){
                    if(matchPhone(msg)){
                        emailData.setVisibility(View.GONE);
                    }else{
                        emailData.setText("请输入正确的手机号");
                        emailData.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
    /**
     * Here the length check comes first, the reverse of registerBtnClick. An empty or
     * five-character password shows "at least 6" on focus loss, while "abc-def" passes the length
     * and then fails the character check.
     */
    private class pwdFocusChange implements OnFocusChangeListener{
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String pwdStr=pwd.getText().toString();
            if(!v.hasFocus()){
                if(pwdStr.length()<6){
                    pwdData.setText("密码至少6位");
                    pwdData.setVisibility(View.VISIBLE);   
                }else{
                    if(!pwdIsOk(pwdStr)){
                        pwdData.setText("密码只能由数字、字母和下划线构成");
                        pwdData.setVisibility(View.VISIBLE);
                    }else {
                        pwdData.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    
    /**
     * Compares the two password fields whenever the repeat field loses focus. It does not rerun
     * when only the first field changes later; registerBtnClick repeats the comparison.
     */
    private class pwdRepFocusChange implements OnFocusChangeListener{
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(!v.hasFocus()){
                String pwdStr=pwd.getText().toString();
                String pwdRepStr=pwdRep.getText().toString();
                if(pwdRepStr.equals(pwdStr)){
                    pwdRepData.setVisibility(View.GONE);
                }else{
                    pwdRepData.setText("两次输入的密码不一致");
                    pwdRepData.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    private class returnBtnOnClick implements OnClickListener{
        @Override
        public void onClick(View v) {
           
            // Returns RESULT_OK with the launching intent before closing, so the caller receives a
            // result whichever way it started this screen.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        // Stops a pending countdown tick so it does not keep rescheduling itself and updating
        // views after the activity is gone.
        timehandler.removeCallbacks(myRunnable);
        super.onDestroy();
    }
    /*
     * 判断email格式是否正确
     */
    public static boolean isEmailValid(String email) {  
        boolean isValid = false;  
        // Accepts word characters with optional "-word" or ".word" segments, then "@", then
        // alphanumeric labels joined by "." or "-", ending in "." and a label. "a.b@x-y.com"
        // matches, but "a@b" fails because no dot follows the domain.
        String expression = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";    
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression,Pattern.CASE_INSENSITIVE);   
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches())
            isValid = true;
        return isValid;
    }  
    /*
     * 判断密码格式是否正确
     */
    public static boolean pwdIsOk(String pwd) {  
        boolean isValid = false;  
        // One or more ASCII letters, digits or underscores, with no length limit; the minimum of 6
        // is enforced by the callers.
        String expression = "^[a-zA-Z0-9_]+$";    
        CharSequence inputStr = pwd;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);   
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches())
            isValid = true;
        return isValid;
    }  
    /**
     * Registers through a query-string request whose XML reply is parsed by xmlPreaseLoginResult
     * on a worker thread. The outcome comes back to a new handler as a what=0 message. On "ok" the
     * account value, password and user id are saved under the "zxxkCloud" preferences and the main
     * screen opens.
     */
    private void registerMethod(String msg,String pwdStr){
        d = WaitDialog.createLoadingDialog(this, "正在注册...");
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);
        d.show();
        if(Common.isConnect(getApplicationContext())){
        //创建子线程
            Runnable runnable=new Runnable() {    
                @Override
                public void run() {
                    try {
                        StringBuilder sb=new StringBuilder();
                        sb.append("http://web.sample-edu.example/api/mobile.aspx?");
                        sb.append("act=").append("reg");
                        // The key is "mail" or "phone" depending on which pattern msg matches; the
                        // value is appended right after it.
                        if(isEmailValid(msg)){
                            sb.append("&mail=");
                        }
                        if(matchPhone(msg)){
                            sb.append("&phone=");
                        }
                        sb.append(msg);
                        sb.append("&pwd=").append(pwdStr);
                        sb.append("&type=").append("xml");
                        // The device model is URL-encoded as GBK before it is added to the query.
                        sb.append("&model=").append(URLEncoder.encode(Build.MODEL, "GBK"));
                        loginOrRegisterResult model=xmlPreaseLoginResult.getData(sb.toString());
                        handler.sendMessage(handler.obtainMessage(0,model));
                    } catch (Exception e) {
                        // An exception here sends no message, so the handler never runs; only this
                        // toast is shown.
                        runOnUiThread(new Runnable() { public void run() {
                        Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_SHORT)
                                .show();
                        } });
                    }
                }
            } ;
            //new出一个handler
            try {
                handler=new Handler(){
                    @Override
                    public void handleMessage(Message msgs) {
                        // Dismissed first so every message closes the loading dialog, whatever the
                        // outcome.
                        d.dismiss();
                        if(msgs.what==0){
                            loginOrRegisterResult model=(loginOrRegisterResult)msgs.obj;
                            // A null model becomes a "no" result with a failure description, so
                            // the branch below always has a code to test.
                            if(model==null)
                            {
                                model=new loginOrRegisterResult();
                                model.setCode("no");
                                model.setDes("注册失败");
                            }
                            if(model.getCode().equals("ok")){
                                SharedPreferences sharedPreferences=getSharedPreferences("zxxkCloud", MODE_PRIVATE);
                                SharedPreferences.Editor editor=sharedPreferences.edit();
                                editor.putString("email", msg);
                                editor.putString("pwd", pwdStr) ;
                                editor.putString("userid", model.getUserid());
                                editor.putBoolean("loginOk", true);
                                // commit writes synchronously, so the saved login state is on disk
                                // before main is started.
                                editor.commit(); 
                                Intent goIntent=new Intent();
                                goIntent.setClass(registerActivity.this, main.class);
                                startActivity(goIntent);
                                Toast.makeText(getApplicationContext(), model.getDes(), Toast.LENGTH_SHORT).show();
                                    finish();
                            }else{
                                Toast.makeText(getApplicationContext(), model.getDes(), Toast.LENGTH_SHORT).show();
                                if(myRunnable!=null)
                                {
                                    timehandler.removeCallbacks(myRunnable);
                                }
                                tv_getcode.setText("获取验证码");
                                rl_getcode.setClickable(true);
                                code=300;
                            }
                        }
                    }
                };
                new Thread(runnable).start();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "网络不给力，请重试", Toast.LENGTH_SHORT)
                        .show();
                d.dismiss();
            }
        }else{
            Toast.makeText(getApplicationContext(), "没有网络连接", Toast.LENGTH_SHORT).show();
            d.dismiss();
        }
    }
    public String getLoginType(String userName)
    {
        String s="3";
        try {
            Boolean b=Pattern.matches("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$", userName);
            if(b)
            {
                s="2";
            }else
            {
                Pattern p=Pattern.compile("@");
                Matcher m=p.matcher(userName);
                b=m.find();
                if(b)
                {
                    s="1";
                }
            }
        } catch (Exception e) {
        }
        return s;
    }
    /*
     * 判断手机号格式是否正确
     */
    public static boolean matchPhone(String text){
        // matches() needs the whole string to fit: either exactly 11 digits, or "+" followed by
        // three or more digits. "+861" passes, while a 10-digit string or "138 0000 0000" with
        // spaces fails.
        String regex="(\\d{11})|(\\+\\d{3,})";
        return Pattern.compile(regex).matcher(text).matches();
    
    }
    //新接口申请注册
    private void register(final String msg,final String pwd,final String identyCode) {
        d = WaitDialog.createLoadingDialog(this, "正在注册...");
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);
        d.show();
        UserAccessToken.farseeing("register").setDialog(d).getEncryptedPassword(pwd, new HttpRequest.StringCallBack() {
            @Override
            public void onDataCallBack(String encryptedPassword) {
                HttpRequest.post(registerActivity.this, "http://mobile.api.sample-edu.example/user/RegisterOpenUser?clientname=yuntiku")
                        .addParam("farseeing", UserAccessToken.getFarseeing()).
                        addParam("password", encryptedPassword).
                        addParam(matchPhone(msg) ? "phone" : "email", msg).
                        addParam("code", identyCode).getData(callBackRegister).setError(new HttpRequest.HttpError() {
                    @Override
                    public void onError(Object data) {
                        d.dismiss();
                        String s = data == null ? "注册失败，请重新注册。" : data.toString();
                        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /****************************显示帐号是否注册*******************************/
    private void identyUser(String msg) {
        d = WaitDialog.createLoadingDialog(this, "正在获取验证码...");
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(false);
        if (Common.isConnect(getApplicationContext())) {
            d.show();
            // At the only caller the number has already passed matchPhone, so the key sent is
            // "phone".
            HttpRequest.post(this, "http://mobile.api.sample-edu.example/user/RegisterConfirmed/").addParam(matchPhone(msg) ? "phone" : "email", msg).getData(new HttpRequest.JsonCallBack() {
                @Override
                public void onDataCallBack(JSONObject data) {
                    // fastjson's getString returns null for a missing key, and the equals call
                    // below then throws, so a reply without "errmsg" gives no feedback.
                    String errmsg = data.getString("errmsg");
                    if (errmsg.equals("ok")) {
                        rl_getcode.setClickable(true);
                        // Arms the real register listener and the active background; the code
                        // request starts right after.
                        registerBtn.setClickable(true);
                        registerBtn.setBackgroundResource(R.drawable.corners_chengse);
                        getIdCode(email.getText().toString());
                        registerBtn.setOnClickListener(new registerBtnClick());
                    } else {
                        Toast.makeText(registerActivity.this, errmsg, Toast.LENGTH_SHORT).show();
                        rl_getcode.setClickable(true);
                        registerBtn.setClickable(true);
                        // A refused account leaves the button clickable but gives it an empty
                        // listener and the inactive background, so taps do nothing until a later
                        // "ok".
                        registerBtn.setOnClickListener( new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        registerBtn.setBackgroundResource(R.drawable.corners_bg);
                        d.dismiss();
                    }
                }
            }).setError(new HttpRequest.HttpError() {
               

                // Transport or server error: shows the error text (or a fallback), disarms the
                // register button like a refusal, and resets the countdown.
                public void onError(Object data) {
                    d.dismiss();
                    String err;
                    if (data != null) {
                        err = data.toString();
                    } else {
                        err = "账号验证失败。";
                    }
                    // Covers error data whose toString is empty, which would otherwise show a
                    // blank toast.
                    if (!StringUtils.isEmpty(err)) {
                        Toast.makeText(getApplicationContext(), err, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(registerActivity.this, "账号验证失败。", Toast.LENGTH_SHORT).show();
                    }
                    rl_getcode.setClickable(true);
                    registerBtn.setClickable(true);
                    registerBtn.setOnClickListener( new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    registerBtn.setBackgroundResource(R.drawable.corners_bg);
                    if (myRunnable != null) {
                        timehandler.removeCallbacks(myRunnable);
                    }
                    tv_getcode.setText("获取验证码");
                    rl_getcode.setClickable(true);
                    code = 300;
                }
            });
        } else {
            d.dismiss();
            Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }
    // 回掉接口回馈注册
    HttpRequest.JsonCallBack callBackRegister = new HttpRequest.JsonCallBack() {

        @Override
        public void onDataCallBack(JSONObject data) {
            d.dismiss();
            // Persists whatever user data the server returned; this callback performs no check of
            // its own on that data.
            UserAccessToken.saveUserInfo(data);
            Intent goIntent = new Intent();
            goIntent.setClass(registerActivity.this, main.class);
            startActivity(goIntent);
            Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_LONG).show();
            finish();
            // Stops the countdown so its self-rescheduling runnable does not keep running after
            // finish().
            if(myRunnable!=null)
            {
                timehandler.removeCallbacks(myRunnable);
            }
            tv_getcode.setText("获取验证码");
            rl_getcode.setClickable(true);
            code=300;
        }
    };
}
