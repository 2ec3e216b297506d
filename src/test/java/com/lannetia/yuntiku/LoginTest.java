/*
 * Robolectric tests of signing in and out, and of HttpRequest, the request helper the account
 * screens use. Login runs against the shared backend with the demo account, and the saved
 * preferences are checked afterwards. Settings logs out only after a confirm dialog. The
 * HttpRequest tests call it directly from a login screen to check per-request callbacks, error
 * handling, caching, plain-text answers and the no-network case.
 */
package com.lannetia.yuntiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.callalio.tools.HttpRequest;
import com.callalio.tools.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        // A successful login starts main and finishes the login screen. It saves the user ID, the
        // account and password, the loginOk flag and a non-empty access token.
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
        // A wrong password ends in the authentication toast with the wait dialog closed, no new
        // screen and no saved user.
        loginActivity login = loginWith("13800000001", "abc124");
        until(() -> "用户认证失败,请重新登录。".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs().getString("userid", ""));
    }

    @Test
    public void anEmptyFieldOrNoNetworkStopsBeforeTheServer() {
        // An empty password is refused before any request, and so is a login with the network off.
        // Neither check needs until, because both toasts show on the tap itself.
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
        // Settings opens with a bank ID, as a home screen would pass it.
        Intent fromHome = new Intent().putExtra("bankId", 10);
        settingActivity settings = open(settingActivity.class, fromHome);
        click(settings, R.id.loginoffBtn);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the confirmation keeps the user signed in.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("1", prefs().getString("userid", ""));

        click(settings, R.id.loginoffBtn);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(loginActivity.class.getName(), next(settings).getComponent().getClassName());
        // The default unset tells an absent key from an empty one, so each of these keys must be
        // stored as an empty string rather than removed.
        for (String key : new String[] {"userid", "email", "pwd", "login_basic", "login_access_token", "login_token_type",
                "login_expires_in", "login_refresh_token"}) {
            assertEquals(key, "", prefs().getString(key, "unset"));
        }
        assertFalse(prefs().getBoolean("loginOk", true));
    }

    /**
     * Account endpoints for the requests below: one issues an app access token, and the other
     * registers a phone number and refuses 13800000001 as already registered.
     */
    private static final String APP_TOKEN = "http://mobile.api.quizcloud.example/user/AppAccessToken?clientname=yuntiku";
    private static final String REGISTER = "http://mobile.api.sample-edu.example/user/RegisterOpenUser?clientname=yuntiku";

    /** HttpRequest, which login and registration go through: each answer reaches its own request. */
    @Test
    public void accountRequestsDeliverEachAnswerToItsOwnCallback() {
        loginActivity screen = open(loginActivity.class, new Intent());
        List<String> got = new ArrayList<>();
        // Two identical posts, each with its own callback. Their answers may arrive in either
        // order, so the list is sorted before comparing.
        HttpRequest.post(screen, APP_TOKEN).getData((HttpRequest.JsonCallBack) data -> got.add("first"));
        HttpRequest.post(screen, APP_TOKEN).getData((HttpRequest.JsonCallBack) data -> got.add("second"));
        until(() -> got.size() == 2);
        // read waits a little longer, so a stray third delivery would show up in the list and fail
        // the comparison.
        read();
        assertEquals(List.of("first", "second"), got.stream().sorted().toList());

        // a GET sends its parameters in the query
        HttpRequest.get(screen, "http://mobile.api.sample-edu.example/user/RegisterConfirmed/").addParam("phone", "13800000001")
                .getData((HttpRequest.JsonCallBack) data -> got.add(data.getString("errmsg")));
        until(() -> got.size() == 3);
        assertEquals("该手机号已注册", got.get(2));

        // a plain-text answer ends the request and closes its dialog
        Dialog waiting = WaitDialog.createLoadingDialog(screen, "正在加载......");
        // A StringCallBack takes the answer as text. Once it arrives, the request is no longer
        // pending and the dialog given to setDialog is closed.
        HttpRequest page = HttpRequest.get(screen, "http://files.example/pro/userDeal.html").setDialog(waiting, true)
                .getData((HttpRequest.StringCallBack) text -> got.add("page"));
        until(() -> got.size() == 4);
        assertTrue(page.isNotPending());
        assertFalse(waiting.isShowing());
    }

    @Test
    public void aRefusalIsToldOnceAndNoNetworkClosesTheDialog() {
        loginActivity screen = open(loginActivity.class, new Intent());
        List<Object> errors = new ArrayList<>();
        // with no error callback the request tells the server's message itself
        HttpRequest.post(screen, REGISTER).addParam("phone", "13800000001").getData((HttpRequest.JsonCallBack) data -> errors.add(data));
        until(() -> "该手机号已注册".equals(toast()));
        // with one, only the callback tells it
        ShadowToast.reset();
        HttpRequest.post(screen, REGISTER).addParam("phone", "13800000001").getData((HttpRequest.JsonCallBack) data -> errors.add(data))
                .setError(errors::add);
        until(() -> !errors.isEmpty());
        assertEquals(List.of("该手机号已注册"), errors);
        assertEquals(0, ShadowToast.shownToastCount());

        // an error answer is not cached as a success for the next request of the same name
        for (int i = 2; i <= 3; i++) {
            // Both requests share the cache name, and the list must grow to 2 and then 3, one Not
            // Found for each request.
            HttpRequest.post(screen, "http://mobile.api.quizcloud.example/user/Missing").cache("missing")
                    .getData((HttpRequest.JsonCallBack) data -> errors.add(data)).setError(errors::add);
            int answers = i;
            until(() -> errors.size() == answers);
        }
        assertEquals(List.of("该手机号已注册", "Not Found", "Not Found"), errors);

        network(false);
        Dialog waiting = WaitDialog.createLoadingDialog(screen, "正在登录......");
        // With no network the request fails at once: the dialog is not left showing, and the toast
        // is there without waiting.
        HttpRequest.post(screen, APP_TOKEN).setDialog(waiting, true).getData((HttpRequest.JsonCallBack) data -> errors.add(data));
        assertFalse(waiting.isShowing());
        assertEquals("网络无法连接", toast());
    }
}
