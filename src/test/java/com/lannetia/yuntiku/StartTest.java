package com.lannetia.yuntiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;

public class StartTest extends AppTest {

    private wait launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(wait.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(wait.class, launcher).setup().get();
    }

    @Test
    public void withNoSavedUserTheSplashRemembersTheNewReleaseAndGoesToLogin() {
        wait splash = launch();
        assertEquals(loginActivity.class.getName(), next(splash).getComponent().getClassName());
        // the backend's release (APKId 2) is newer than the manifest's versionCode 1
        assertTrue(prefs().getBoolean("isNew", false));
        assertEquals("http://files.example/download/yuntibao1.1.apk", prefs().getString("apkUrl", ""));
    }

    @Test
    public void aSavedUserGoesHomeWhereTheNewReleaseIsOfferedOnce() {
        signedIn("1");
        main home = follow(launch(), main.class);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(prompt).getTitle().toString());
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        tapWithLegacyStorage(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowRequest request = Shadow.extract(shadowOf(downloads).getRequest(0));
        assertEquals("http://files.example/download/yuntibao1.1.apk", request.getUri().toString());
        assertEquals(false, prefs().getBoolean("isFirstInMain", true));
    }

    @Test
    public void offlineTheSplashSaysSoAndItsLogoRetriesTheSavedLogin() {
        signedIn("1");
        prefs().edit().putString("pwd", "wrong1").commit();
        network(false);
        wait splash = launch();
        assertEquals("请检查网络。", toast());
        click(splash, R.id.logoBtn);
        assertEquals("仍然没有网络连接", toast());

        network(true);
        click(splash, R.id.logoBtn);
        // mobile.aspx refuses the saved password, so the logo sends the user to log in
        assertEquals("自动登陆失败,请重新登陆", toast());
        assertEquals(loginActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
