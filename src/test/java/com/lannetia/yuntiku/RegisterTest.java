/*
 * Tests registration by phone number. A code is asked for from the register screen, read back from
 * the backend's SMS outbox instead of from a phone, and used to finish the form. Further tests
 * check numbers refused by the app or by the server, the password rules checked on the form, a
 * wrong code refused by the server, and the agreement link.
 */
package com.lannetia.yuntiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

public class RegisterTest extends AppTest {

    /** From the login screen's 注册, on the phone tab, asks a code for the number. */
    private registerActivity askCode(String phone) {
        loginActivity login = open(loginActivity.class, new Intent());
        click(login, R.id.registerBtn);
        registerActivity register = follow(login, registerActivity.class);
        click(register, R.id.rl_mobile);
        type(register, R.id.email, phone);
        click(register, R.id.rl_getcode);
        return register;
    }

    private void fill(registerActivity register, String code, String password, String repeat) {
        type(register, R.id.edt_yanzhengma, code);
        type(register, R.id.pwd, password);
        type(register, R.id.pwdRep, repeat);
        click(register, R.id.registerBtn);
    }

    @Test
    public void aNewPhoneRegistersWithTheTextedCodeAndThenLogsIn() {
        registerActivity register = askCode("13900000001");
        // The code is read only after the backend has stored one, since smsOutbox gives null until
        // the request is handled.
        until(() -> backend.smsOutbox("13900000001") != null && text(register, R.id.tv_getcode).endsWith("s"));
        fill(register, backend.smsOutbox("13900000001"), "pass_01", "pass_01");
        assertEquals(main.class.getName(), next(register).getComponent().getClassName());
        assertEquals("注册成功", toast());
        String userId = prefs().getString("userid", "");
        // The backend gives a new user the id 1000 plus the number of users it already holds, so a
        // fresh id is well above 1.
        assertTrue(Integer.parseInt(userId) > 1);
        assertEquals("13900000001", prefs().getString("email", ""));

        // Clearing the preferences drops the saved user. The login below therefore has to go
        // through the server with the new password, and it must come back with the same id.
        prefs().edit().clear().commit();
        loginActivity login = open(loginActivity.class, new Intent());
        type(login, R.id.email, "13900000001");
        type(login, R.id.pwd, "pass_01");
        click(login, R.id.loginBtn);
        assertEquals(main.class.getName(), next(login).getComponent().getClassName());
        assertEquals(userId, prefs().getString("userid", ""));
    }

    @Test
    public void badOrTakenNumbersGetNoCode() {
        // Seven digits fail the check in the app, so the toast comes at once. The taken number is
        // refused by the server, hence the wait, and no code is stored for it.
        registerActivity register = askCode("1390000");
        assertEquals("请输入正确的手机号", toast());
        type(register, R.id.email, "13800000001");
        click(register, R.id.rl_getcode);
        until(() -> "该手机号已注册".equals(toast()));
        assertEquals(null, backend.smsOutbox("13800000001"));
    }

    @Test
    public void theFormIsCheckedAndAWrongCodeIsRefusedByTheServer() {
        registerActivity register = askCode("13900000002");
        until(() -> backend.smsOutbox("13900000002") != null);
        // The form checks a 3-character password, one with a hyphen, and a repeat that differs,
        // and each shows its own message under the field.
        fill(register, backend.smsOutbox("13900000002"), "abc", "abc");
        assertEquals("信息不满足", toast());
        assertEquals("密码不能少于6位", text(register, R.id.pwdData));
        fill(register, backend.smsOutbox("13900000002"), "abc-123", "abc-123");
        assertEquals("密码只包含数字，字母和下划线", text(register, R.id.pwdData));
        fill(register, backend.smsOutbox("13900000002"), "abc123", "abc124");
        assertEquals("两次输入的密码不一致", text(register, R.id.pwdRepData));
        assertEquals(View.VISIBLE, register.findViewById(R.id.pwdRepData).getVisibility());

        // Picks a six-digit code that differs from the one sent. The backend compares it with the
        // stored code and answers with the wrong-code message, and no screen is started.
        String wrong = backend.smsOutbox("13900000002").equals("000000") ? "111111" : "000000";
        fill(register, wrong, "abc123", "abc123");
        until(() -> "验证码错误".equals(toast()));
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void theAgreementLinkShowsTheAgreementPage() {
        registerActivity register = open(registerActivity.class, new Intent());
        click(register, R.id.userdeal);
        userdealActivity deal = follow(register, userdealActivity.class);
        WebView page = deal.findViewById(R.id.webview);
        assertEquals("http://files.example/pro/userDeal.html", shadowOf(page).getLastLoadedUrl());
        click(deal, R.id.returnPage);
        // The return control finishes the agreement screen.
        assertTrue(deal.isFinishing());
    }
}
