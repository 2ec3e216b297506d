package com.lannetia.yuntiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    private loginActivity loginWith(String account, String password) {
        loginActivity login = open(loginActivity.class, new Intent());
        type(login, R.id.email, account);
        type(login, R.id.pwd, password);
        click(login, R.id.loginBtn);
        return login;
    }

    @Test
    public void theDemoAccountLogsInAndIsSaved() {
        loginActivity login = loginWith("13800000001", "abc123");
        assertEquals(main.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("1", prefs().getString("userid", ""));
        assertEquals("13800000001", prefs().getString("email", ""));
        assertEquals("abc123", prefs().getString("pwd", ""));
        assertTrue(prefs().getBoolean("loginOk", false));
        assertFalse(prefs().getString("login_access_token", "").isEmpty());
    }

    @Test
    public void aWrongPasswordIsRefusedAfterTheRetriesAndTheDialogCloses() {
        loginActivity login = loginWith("13800000001", "abc124");
        until(() -> "用户认证失败,请重新登录。".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs().getString("userid", ""));
    }

    @Test
    public void anEmptyFieldOrNoNetworkStopsBeforeTheServer() {
        loginWith("13800000001", "");
        assertEquals("请填写用户名和密码", toast());
        network(false);
        loginWith("13800000001", "abc123");
        assertEquals("请连接网络", toast());
    }

    @Test
    public void logOutClearsTheUserAndItsTokensAfterConfirming() {
        loginActivity login = loginWith("13800000001", "abc123");
        next(login);
        Intent fromHome = new Intent().putExtra("bankId", 10);
        settingActivity settings = open(settingActivity.class, fromHome);
        click(settings, R.id.loginoffBtn);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("1", prefs().getString("userid", ""));

        click(settings, R.id.loginoffBtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(loginActivity.class.getName(), next(settings).getComponent().getClassName());
        for (String key : new String[] {"userid", "email", "pwd", "login_basic", "login_access_token", "login_token_type",
                "login_expires_in", "login_refresh_token"}) {
            assertEquals(key, "", prefs().getString(key, "unset"));
        }
        assertFalse(prefs().getBoolean("loginOk", true));
    }
}
