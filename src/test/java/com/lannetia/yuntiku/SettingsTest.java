/*
 * Tests the settings tab, opened the way the home screen opens it: saved practice habits, the
 * screens it links to, the feedback form and the release check. Choices made here are checked both
 * in the preferences and in the screens that read them, such as home's button weights, the
 * quick-practice length and the area filter of past papers. The release tests drive the download
 * offer through DownloadManager and the completion broadcast. One of them keeps the
 * ActivityController so the screen can be paused and resumed.
 */
package com.lannetia.yuntiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;

public class SettingsTest extends AppTest {

    @Before
    public void user() {
        signedIn("1");
    }

    /** The settings tab as the home screen opens it, for 数学 (bankId 11). */
    private settingActivity settings() {
        return open(settingActivity.class, fromHome(R.id.menu_setting));
    }

    @Test
    public void habitCountAndAreaAreSavedShownAndUsed() {
        settingActivity settings = settings();
        // With nothing saved, the count shows 10 and the area shows 全部.
        assertEquals("10", text(settings, R.id.quesNumText));
        assertEquals("全部", text(settings, R.id.areaText));
        assertEquals("v1.0", text(settings, R.id.versionName));

        // Tapping the switch stores isLeft as true, and a home screen opened afterwards gives its
        // ztmk button a layout weight of 6, compared exactly.
        click(settings, R.id.leftRightChange);
        assertTrue(prefs().getBoolean("isLeft", false));
        main home = open(main.class, new Intent());
        assertEquals(6f, ((LinearLayout.LayoutParams) home.findViewById(R.id.ztmkBtn).getLayoutParams()).weight, 0);

        click(settings, R.id.selectNum);
        // Item 2 of the count dialog stores 15. The quick practice then has 15 question pages plus
        // the last one, 16 in all.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("15", text(settings, R.id.quesNumText));
        click(home, R.id.kslxBtn);
        assertEquals(15 + 1, pages(practise(shadowOf(home).getNextStartedActivity())).size());

        click(settings, R.id.area);
        areaActivity area = follow(settings, areaActivity.class);
        ListView provinces = area.getListView();
        assertEquals(31, rows(provinces).size());
        assertEquals("北京", rows(provinces).get(0));
        // Row 8 saves areaId 9, one more than the row. The settings screen reopened from the area
        // list shows 上海.
        clickRow(provinces, 8);
        assertEquals(9, prefs().getInt("areaId", 0));
        settingActivity shown = follow(area, settingActivity.class);
        assertEquals("上海", text(shown, R.id.areaText));
        // The past papers of bank 10 are then filtered to province 9: two papers, the first of
        // them from 2016.
        ztmkActivity papers = open(ztmkActivity.class, new Intent().putExtra("bankId", 10));
        ListView list = papers.findViewById(R.id.xListView);
        until(() -> rows(list).size() == 2);
        assertEquals("2016年高考语文真题（卷2）", rows(list).get(0));
    }

    /**
     * opens reports which screen a tap started. A fresh settings screen is opened after the home
     * tab, before the user tab is checked.
     */
    @Test
    public void theRowsTabsMenuAndBackKeyLeadWhereTheySay() {
        settingActivity settings = settings();
        assertEquals(aboutWe.class.getName(), opens(settings, R.id.aboutWe));
        assertEquals(userdealActivity.class.getName(), opens(settings, R.id.userdeal));
        assertEquals(offerActivity.class.getName(), opens(settings, R.id.fankui));
        assertEquals(main.class.getName(), opens(settings, R.id.menu_home));
        settings = settings();
        assertEquals(userActivity.class.getName(), opens(settings, R.id.menu_user));

        aboutWe about = open(aboutWe.class, new Intent());
        click(about, R.id.returnPage);
        assertTrue(about.isFinishing());

        settings = settings();
        // The back key is consumed without finishing the screen, while the first menu item and the
        // quit button each finish it.
        assertTrue(settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(settings.isFinishing());
        assertTrue(shadowOf(settings).clickMenuItem(0));
        assertTrue(settings.isFinishing());
        settings = settings();
        click(settings, R.id.quit);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void feedbackIsStoredByTheServerAndEmptyFieldsOrNoNetworkAreRefused() {
        // Contacts alone are not enough: with the content empty, the form refuses with a toast and
        // no wait.
        offerActivity offer = open(offerActivity.class, new Intent());
        type(offer, R.id.Contacts, "user@example.com");
        click(offer, R.id.submit);
        assertEquals("建议和联系方式不能为空哦~", toast());

        type(offer, R.id.Content, "希望增加物理实验题。 多一些, 谢谢!");
        click(offer, R.id.submit);
        until(() -> "感谢您的反馈".equals(toast()));
        // The backend keeps each feedback as user id, content and contacts, all taken from the
        // path segments.
        String[] stored = backend.feedback().get(backend.feedback().size() - 1);
        assertEquals("1", stored[0]);
        // The stored content has lost the spaces, the ASCII comma and the exclamation mark, while
        // 。 stays. The backend does no such stripping; it only decodes the segments it gets.
        assertEquals("希望增加物理实验题。多一些谢谢", stored[1]);
        assertEquals("user@example.com", stored[2]);
        // With the backend down, the submit fails with the retry toast. The finally block restores
        // the backend even if the wait fails.
        backend.down = true;
        try {
            click(offer, R.id.submit);
            until(() -> "提交失败，请重试".equals(toast()));
        } finally {
            backend.down = false;
        }

        // With no network, the form answers at once, so no wait is needed.
        network(false);
        click(offer, R.id.submit);
        assertEquals("没有网络连接", toast());
    }

    /**
     * The offer dialog's positive button enqueues one download of the release file. The completion
     * broadcast must then start nothing while the file is missing, and nothing when the file holds
     * bytes that are no package. install on that file must give false.
     */
    @Test
    public void aNewerReleaseIsOfferedAndDownloadedAndAFinishedDownloadIsCheckedBeforeInstalling() throws IOException {
        ActivityController<settingActivity> screen = Robolectric.buildActivity(settingActivity.class, fromHome(R.id.menu_setting)).setup();
        settingActivity settings = screen.get();
        click(settings, R.id.checkVersion);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        tapWithLegacyStorage(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowRequest request = Shadow.extract(shadowOf(downloads).getRequest(0));
        assertEquals("http://files.example/download/yuntibao1.1.apk", request.getUri().toString());

        // the complete broadcast reaches the screen's receiver: no file yet, then a file that is no package of this app
        // back from the about and feedback screens, the screen still listens once
        screen.pause().resume().pause().resume();
        // Two pause and resume rounds must leave exactly one completion receiver from
        // settingActivity's inner classes registered, so repeated resumes must not add receivers.
        assertEquals(1, shadowOf(app()).getRegisteredReceivers().stream().filter(wrapper -> wrapper.intentFilter
                .hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) && wrapper.broadcastReceiver.getClass().getEnclosingClass() == settingActivity.class).count());
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // until with a condition that is already true serves as a pause before checking that the
        // broadcast started nothing.
        until(() -> true);
        assertNull(shadowOf(settings).getNextStartedActivity());
        // The file goes where the download is expected: yuntibao/yuntibao1.1.apk under external
        // storage.
        File apk = new File(Environment.getExternalStorageDirectory(), "yuntibao/yuntibao1.1.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("not an application package".getBytes());
        }
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        until(() -> true);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(settingActivity.install(app(), apk.getPath()));
    }

    @Test
    public void theSameVersionIsAlreadyTheLatest() {
        PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        // Setting the installed versionCode to 2 matches the backend release id 2. The check then
        // finds nothing newer and answers with the latest-version toast.
        installed.versionCode = 2;
        click(settings(), R.id.checkVersion);
        until(() -> "已经是最新版本了哦~".equals(toast()));
    }
}
