package com.lannetia.yuntiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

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
}
