/*
 * Runs a settings screen. onCreate looks up the views, reads the caller's bankId extra and the
 * "zxxkCloud" preferences, fills the screen, then attaches one listener class per control. Most
 * controls either write back to that same preferences store or start another activity, passing
 * bankId to the home, user and area screens. The update check fetches an UpdateModel on a worker
 * thread and hands it to a main-thread Handler, which compares its apkId with the installed
 * versionCode and, if newer, offers a DownloadManager download. DownloadCompleteReceiver,
 * registered in onResume, rebuilds the expected file path from the shared versionName and calls
 * install, which launches the installer only when the archive's package name and signature set
 * match the running app.
 */
package com.lannetia.yuntiku;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.com.xyy.adapter.Common;
import com.com.xyy.model.UpdateModel;
import com.com.xyy.xmlPrease.xmlPreaseUpApp;
import com.callalio.tools.WaitDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class settingActivity extends Activity{
    private LinearLayout menuHome;// 底部首页菜单
    private LinearLayout menuUser;// 底部用户菜单
    private LinearLayout menuSeeting;// 底部设置菜单
    private LinearLayout loginoffBtn;// 账号注销按钮
    private CheckBox leftRightChange;// 左右习惯切换复选框
    private LinearLayout checkVersion;// 检查更新按钮
    private LinearLayout quit;// 退出按钮
    private LinearLayout aboutWe;// 关于我们按钮
    private LinearLayout userdeal;// 用户协议
    private LinearLayout fankui;// 意见反馈
    private LinearLayout selectNum;// 选择默认提问题目数量
    private TextView quesNumText;// 显示默认提问题目数量
    private LinearLayout area;//选择地区
    private TextView areaText;//显示地区
    /**
     * Starting Intent and its extras, kept so inIntData can read bankId once.
     */
    private Intent intent;
    private Bundle bundle;
    /**
     * The default is replaced in inIntData by the bankId extra; Bundle.getInt yields 0 when the
     * extras lack that key. The value is forwarded unchanged to the home, user and area screens.
     */
    private int bankId = 10;  // 题库
    /**
     * Choices for the default question count. The chosen string itself is stored under "quesNum",
     * so inIntView's fallback "10" matches one of them.
     */
    private String[] itms;
    /**
     * Loading dialog of the update check, shared by the click handler, the worker thread's failure
     * path and the Handler, which all dismiss this same instance.
     */
    private Dialog d;
    /**
     * Created anew on each update-check click; the worker posts what=0 carrying the parsed
     * UpdateModel, which may be null.
     */
    private Handler handler;
    /**
     * Set from the update response before downloading; clickUpVersion and DownloadCompleteReceiver
     * both append it to the file name, e.g. "2.1" gives yuntibao2.1.apk, so both must see the same
     * value.
     */
    private String versionName; // 版本名字
    private TextView tv_versionName; // 版本

    /**
     * Order matters: findView must run first because every later step dereferences the view
     * fields. inIntData also creates receiver, which onResume registers right after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settinglayout);
        findView(); // 查找控件
        inIntData(); // 初始化数据
        inIntView(); // 初始化视图
        inIntAction(); // 初始化动作
    }

    /**
     * Menu.add(CharSequence) gives this single item id 0, which onOptionsItemSelected treats as
     * quit.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("退出");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item, marking the selection handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == 0) {
            finish();
        }
        return true;
    }

    /*
     * 查找控件
     */
    private void findView() {
        // Each cast assumes the layout declares that id with this widget type; a mismatch throws
        // ClassCastException here.
        menuHome = (LinearLayout) findViewById(R.id.menu_home);
        menuUser = (LinearLayout) findViewById(R.id.menu_user);
        menuSeeting = (LinearLayout) findViewById(R.id.menu_setting);
        loginoffBtn = (LinearLayout) findViewById(R.id.loginoffBtn);
        leftRightChange = (CheckBox) findViewById(R.id.leftRightChange);
        checkVersion = (LinearLayout) findViewById(R.id.checkVersion);
        quit = (LinearLayout) findViewById(R.id.quit);
        aboutWe = (LinearLayout) findViewById(R.id.aboutWe);
        userdeal = (LinearLayout) findViewById(R.id.userdeal);
        fankui = (LinearLayout) findViewById(R.id.fankui);
        selectNum = (LinearLayout)findViewById(R.id.selectNum);
        quesNumText = (TextView)findViewById(R.id.quesNumText);
        area = (LinearLayout)findViewById(R.id.area);
        areaText = (TextView)findViewById(R.id.areaText);
        tv_versionName = (TextView)findViewById(R.id.versionName);

    }

    /*
     * 初始化数据
     */
    private void inIntData() {
        // bankId is read once here; later changes to the extras are not seen.
        intent = getIntent();
        bundle = intent.getExtras();
        bankId = bundle.getInt("bankId");
        itms = new String[] { "5", "10", "15" };

        //下载相关
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        receiver = new DownloadCompleteReceiver();
    }

    /*
     * 初始化视图
     */
    private void inIntView() {
        // 设置底部菜单选中背景色
        menuSeeting.setBackgroundResource(R.drawable.menu_checked);
        ((ImageView) menuSeeting.getChildAt(0))
                .setImageResource(R.drawable.menu_checked_setting);

        // Every read and write in this class uses this one private preferences file, so values
        // saved here are read by other screens using the same name and keys.
        SharedPreferences preferences = getSharedPreferences("zxxkCloud",
                Context.MODE_PRIVATE);
        boolean isLeft = preferences.getBoolean("isLeft", false);
        String quesNumTxt = preferences.getString("quesNum", "10");
        int areaId = preferences.getInt("areaId",-1);
        // Falls back to the default label when no area has been saved yet.
        String areaName = preferences.getString("areaName","全部");
        String areaShortName = preferences.getString("areaShortName", "全部");

        // Restores the stored left/right habit; this happens before inIntAction attaches the
        // listener, so this setChecked does not trigger a write.
        if (isLeft) {
            leftRightChange.setChecked(true);
        } else {
            leftRightChange.setChecked(false);
        }

        quesNumText.setText(quesNumTxt);
        areaText.setText(areaName);
        // On lookup failure getPackageVersionName returns an empty PackageInfo whose versionName
        // is null, and string concatenation then shows "vnull".
        tv_versionName.setText("v"+ getPackageVersionName().versionName);
    }

    /*
     * 初始化动作
     */
    private void inIntAction() {
        // menuSeeting gets no listener, so tapping the current tab does nothing.
        menuHome.setOnClickListener(new homeOnClickListener());
        menuUser.setOnClickListener(new userOnClickListener());
        loginoffBtn.setOnClickListener(new loginOffOnClick());
        leftRightChange.setOnCheckedChangeListener(new leftRightChangeListener());
        checkVersion.setOnClickListener(new checkVersionOnClick());
        quit.setOnClickListener(new quitClick());
        aboutWe.setOnClickListener(new aboutWeOnClick());
        userdeal.setOnClickListener(new userdealOnClick());
        fankui.setOnClickListener(new fankuiOnClick());
        selectNum.setOnClickListener(new selectNumOnClick());
        area.setOnClickListener(new areaOnClick());

    }

    /*
     * 用户菜单监听器
     */
    private class userOnClickListener implements View.OnClickListener {
        /**
         * Forwards bankId and finishes this screen, so switching tabs replaces rather than stacks
         * activities; overridePendingTransition(0, 0) suppresses the animation.
         */
        @Override
        public void onClick(View v) {
            // 切换至用户界面
            Intent userIntent = new Intent();
            Bundle userBundle = new Bundle();
            userBundle.putInt("bankId", bankId);
            userIntent.putExtras(userBundle);

            userIntent.setClass(settingActivity.this, userActivity.class);
            settingActivity.this.startActivity(userIntent);
            settingActivity.this.finish();
            settingActivity.this.overridePendingTransition(0, 0);
        }
    }

    /*
     * 首页菜单监听器
     */
    private class homeOnClickListener implements View.OnClickListener {
        /**
         * Same tab-switch pattern as userOnClickListener: forward bankId, finish, no animation.
         */
        @Override
        public void onClick(View v) {
            Intent homeIntent = new Intent();
            Bundle homeBundle = new Bundle();
            homeBundle.putInt("bankId", bankId);
            homeIntent.putExtras(homeBundle);

            homeIntent.setClass(settingActivity.this, main.class);
            settingActivity.this.startActivity(homeIntent);

            settingActivity.this.finish();
            settingActivity.this.overridePendingTransition(0, 0);
        }
    }

    /*
     * 注销用户监听器
     */
    private class loginOffOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Nothing is cleared unless the user confirms with the positive button.
            new AlertDialog.Builder(settingActivity.this)
                    .setTitle("用户注销").setMessage("确定注销吗?")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 清除用户信息
                            SharedPreferences preferences = getSharedPreferences(
                                    "zxxkCloud", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            // Credentials and token fields are overwritten with empty strings and
                            // loginOk set false instead of removing keys, so readers get "" rather
                            // than their own defaults. commit writes synchronously before the
                            // login screen starts.
                            editor.putString("email", "");
                            editor.putString("pwd", "");
                            editor.putBoolean("loginOk", false);
                            editor.putString("userid", "");

                            editor.putString("login_basic", "");
                            editor.putString("login_access_token", "");
                            editor.putString("login_token_type", "");
                            editor.putString("login_expires_in", "");
                            editor.putString("login_refresh_token", "");
                            editor.commit();

                            dialog.dismiss();
                            // The login screen is started without bankId, and this screen
                            // finishes.
                            Intent goLogin = new Intent();
                            goLogin.setClass(settingActivity.this, loginActivity.class);
                            settingActivity.this.startActivity(goLogin);
                            settingActivity.this.finish();
                            settingActivity.this.overridePendingTransition(0, 0);
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /*
     * 复选框改变监听器：左右手习惯切换
     */
    private class leftRightChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            // Both branches write the same key and differ only in value; inIntView reads it back
            // on the next open.
            if (isChecked) {
                // 保存左右习惯设定
                SharedPreferences preferences = getSharedPreferences("zxxkCloud",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isLeft", true);
                editor.commit();
            } else {
                // 保存左右习惯设定
                SharedPreferences preferences = getSharedPreferences("zxxkCloud",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isLeft", false);
                editor.commit();
            }
        }
    }

    /*
     * 检查更新监听器
     */
    private class checkVersionOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Read before the worker starts, so the Handler's fallback and comparison use the
            // installed build number.
            final int versionCode = getVersionCode(getApplicationContext());
            // Offline, only a toast is shown: no dialog and no thread.
            if (Common.isConnect(getApplicationContext())) {
                d = WaitDialog.createLoadingDialog(settingActivity.this,
                        "正在检测......");
                // Back dismisses the loading dialog, but a touch outside it does not.
                d.setCancelable(true);
                d.setCanceledOnTouchOutside(false);
                d.show();

                // 后台获取更新信息
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Network fetch and parsing run off the main thread; the result, possibly
                        // null, is posted as what=0.
                        try {
                            UpdateModel pys = xmlPreaseUpApp.getData("http://update.example/help.ashx?appid=YOUR_APP_ID");
                            handler.sendMessage(handler.obtainMessage(0,pys));
                        } catch (Exception e) {
                            runOnUiThread(new Runnable() { public void run() {
                            d.dismiss();
                            Toast.makeText(getApplicationContext(), "网络不给力，请重试",
                                    Toast.LENGTH_LONG).show();
                            } });
                        }
                    }
                };
                try {
                    // Constructed on the main thread inside the click handler, so handleMessage
                    // runs on the UI thread, where AlertDialog and Toast may be used.
                    handler = new Handler() {
                        public void handleMessage(Message msg) {
                            if (msg.what == 0) {
                                d.dismiss();
                                UpdateModel pys = (UpdateModel ) msg.obj;

                                // A null model is replaced by one whose apkId equals the installed
                                // versionCode. For example, installed 7 gives apkId "7", and 7 > 7
                                // is false, so the user sees "already latest".
                                if (pys == null) {
                                    pys = new UpdateModel();
                                    pys.setApkId(String.valueOf(versionCode));
                                    pys.setApkVersion("0.0.0");
                                }

                                // apkId must be a decimal integer string; "12" against installed
                                // 11 offers the update, and a non-numeric value throws
                                // NumberFormatException.
                                Integer ver = new Integer(pys.getApkId());
                                if (ver.intValue() > versionCode) {
                                    // apkName serves as the download URL and apkVersion as the
                                    // file-name suffix; both are kept in fields because the dialog
                                    // listener and the receiver read them later.
                                    apkUrl =  pys.getApkName();
                                    versionName = pys.getApkVersion();
                                    new AlertDialog.Builder(settingActivity.this)
                                            .setTitle("发现新版本").setMessage("是否更新？")
                                            .setPositiveButton("是", new clickUpVersion())
                                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int whichButton) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "已经是最新版本了哦~", Toast.LENGTH_LONG).show();
                                }
                            }
                            // Runs for every message code; dismissing an already dismissed dialog
                            // has no effect.
                            d.dismiss();
                        }
                    };
                    Thread thread = new Thread(runnable);
                    thread.start();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "网络不给力，请重试",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "没有网络连接",
                        Toast.LENGTH_LONG).show();
            }
        }

        /*
         * 获取版本号
         */
        private int getVersionCode(Context context) {
            int versionCode = 0;
            try {
                versionCode = context.getPackageManager().getPackageInfo("com.lannetia.yuntiku", 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return versionCode;
        }

        /*
         * 下载更新监听器
         */
        private class clickUpVersion implements DialogInterface.OnClickListener {
            @SuppressLint("NewApi") public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // Connectivity is checked again because the dialog may be answered after the
                    // network state changed.
                    if (Common.isConnect(getApplicationContext())) {
                        File fileDir = new File(DOWNLOAD_FOLDER_NAME);
                        if(!fileDir.exists() || !fileDir.isDirectory()){
                            fileDir.mkdirs();
                        }
                        // DownloadManager.Request rejects URIs that are not http or https, which
                        // lands in the catch below.
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
                        // 允许在wifi和移动网络下下载
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                                | DownloadManager.Request.NETWORK_MOBILE);
                        // Saves to <external public dir>/yuntibao/yuntibao<versionName>.apk;
                        // DownloadCompleteReceiver rebuilds exactly this path, so the two must
                        // change together.
                        request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FOLDER_NAME+versionName+".apk");
                        request.setTitle("云题宝");
                        // 在通知栏中显示，下载完成后仍显示
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        // The returned download id is not kept, and the receiver does not check
                        // which download finished.
                        downloadManager.enqueue(request);
                    } else {
                        Toast.makeText(getApplicationContext(), "没有网络连接",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "下载更新失败，请重试",
                            Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * 退出按钮监听器
     */
    private class quitClick implements View.OnClickListener {
        /**
         * Finishes only this activity; other activities in the task remain.
         */
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 关于我们按钮监听器
     */
    private class aboutWeOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Opened without finishing this screen, so back returns here; userdeal and fankui
            // behave the same way.
            Intent intent = new Intent();
            intent.setClass(settingActivity.this, aboutWe.class);
            settingActivity.this.startActivity(intent);
        }
    }

    /**
     * 用户协议监听器
     */
    private class userdealOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(settingActivity.this, userdealActivity.class);
            settingActivity.this.startActivity(intent);
        }
    }

    /**
     * 意见反馈监听器
     */
    private class fankuiOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(settingActivity.this, offerActivity.class);
            settingActivity.this.startActivity(intent);
        }
    }

    /**
     * 选择地区
     */
    private class areaOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The area screen gets bankId and this screen stays below it. areaText is refreshed
            // only when onCreate runs again, since inIntView runs only there.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("bankId", bankId);
            intent.putExtras(bundle);
            intent.setClass(settingActivity.this, areaActivity.class);
            settingActivity.this.startActivity(intent);
        }
    }

    /**
     * 选择数量监听器
     */
    private class selectNumOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Lists itms as plain items; tapping one saves and closes, and Cancel leaves the
            // stored value alone.
            new AlertDialog.Builder(settingActivity.this)
                    .setTitle("请选择")
                    .setItems(itms, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 保存个数
                            SharedPreferences pre = getSharedPreferences(
                                    "zxxkCloud", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pre.edit();
                            // which indexes itms, e.g. which 2 stores "15". The label is updated
                            // at once to match the saved value.
                            editor.putString("quesNum", itms[which]);
                            editor.commit();

                            quesNumText.setText(itms[which]);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background instead of finishing, and the key is consumed.
        // With false, moveTaskToBack acts only when this activity is the task root.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used both as the download directory and as the file-name prefix, in clickUpVersion and in
     * DownloadCompleteReceiver.
     */
    public static final String DOWNLOAD_FOLDER_NAME = "yuntibao";
    private DownloadManager downloadManager;
    private DownloadCompleteReceiver receiver;
    private boolean receiverRegistered;
    /**
     * Empty until a response reports a newer apkId; clickUpVersion reads it when the user accepts.
     */
    private String apkUrl = "";

    /**
     * Rejects a missing, empty or non-regular file, then one that fails hasSameSignature, and only
     * then starts the package installer. FLAG_ACTIVITY_NEW_TASK is added because the context may
     * come from a receiver rather than an activity.
     */
    public static boolean install(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if ((file == null) || (file.length() <= 0) || !file.exists()
                || !file.isFile()) {
            return false;
        }
        if (!hasSameSignature(context, filePath)) {
            return false;
        }
        i.setDataAndType(Uri.parse("file://" + filePath),
                "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        return true;
    }

    /**
     * 安装包是否与当前应用包名相同且签名一致
     */
    private static boolean hasSameSignature(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        // Registered on the first resume only; the only unregister is in onDestroy, so completion
        // broadcasts are still received, once, while the screen is paused or stopped.
        if (!receiverRegistered) {
            registerReceiver(receiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // receiver is always set in inIntData, so this check only matters if that step did not
        // run.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * 获取当前应用的包信息
     *
     * @return 当前应用的包信息，获取失败时返回空的PackageInfo
     */
    public PackageInfo getPackageVersionName() {
        // Returns the running app's PackageInfo, or an empty one whose fields are null or 0 if the
        // lookup fails.
        PackageManager manager;
        PackageInfo packageInfo = null;

        try {
            manager = this.getPackageManager();
            packageInfo = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = new PackageInfo();
        }
        return packageInfo;

    }

    /**
     * Turns a completed download into an install attempt, using the versionName field of the
     * activity that registered this receiver.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the file path from the external storage root, the folder and the same file
            // name used by setDestinationInExternalPublicDir. versionName is read when the
            // broadcast arrives, not when the download was queued.
            if (intent.getAction().equals(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // 取得下载资源的本地路径
                String apkFilePath = new StringBuilder(Environment
                        .getExternalStorageDirectory().getAbsolutePath())
                        .append(File.separator).append(DOWNLOAD_FOLDER_NAME)
                        .append(File.separator).append(DOWNLOAD_FOLDER_NAME+versionName+".apk").toString();
                // The result is ignored: if the file is missing or its signature differs, nothing
                // happens.
                install(context, apkFilePath);
            }
        }
    }
}
