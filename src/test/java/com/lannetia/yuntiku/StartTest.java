/*
 * Tests the launcher splash, the wait activity: where it sends the user with and without a saved
 * login, how the newer release is remembered and then offered on home, and what it does offline.
 * The last test also records, through a ProxySelector, each connection the app opens and the
 * thread it opens it from, to check how the saved login is retried.
 */
package com.lannetia.yuntiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;

public class StartTest extends AppTest {

    /**
     * Checks that the manifest's launcher intent names wait. It then builds wait with setup, which
     * takes it through create, start and resume, so its first navigation can be read.
     */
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
        // On home, the latest dialog is the release offer. Its positive button enqueues the
        // release download, and isFirstInMain is left false once it has been shown.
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
        // A wrong saved password makes the later retry fail on the server, which compares it with
        // the user's password.
        prefs().edit().putString("pwd", "wrong1").commit();
        network(false);
        wait splash = launch();
        assertEquals("请检查网络。", toast());
        click(splash, R.id.logoBtn);
        assertEquals("仍然没有网络连接", toast());

        network(true);
        // the connections the app opens, and whether the main thread opened them
        List<String> opened = new ArrayList<>();
        ProxySelector system = ProxySelector.getDefault();
        // HttpURLConnection asks the default ProxySelector about each connection, so select sees
        // every URL the app opens. myLooper is null on a plain thread, which is recorded as
        // worker. NO_PROXY keeps each connection direct.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                opened.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ") + uri);
                return List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            click(splash, R.id.logoBtn);
            // mobile.aspx refuses the saved password, so the logo sends the user to log in
            assertEquals(loginActivity.class.getName(), next(splash).getComponent().getClassName());
            assertEquals("自动登陆失败,请重新登陆", toast());
        } finally {
            // The JVM's selector is put back even if an assertion fails, so connections in later
            // tests aren't recorded here.
            ProxySelector.setDefault(system);
        }
        // the login is asked off the main thread, with the password in the body and not the URL
        assertEquals(List.of("worker http://web.example/api/mobile.aspx?act=login&type=xml&logintype=3&p=3"), opened);
    }
}
