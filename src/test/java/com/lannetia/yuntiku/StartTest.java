package com.lannetia.yuntiku;

import static org.junit.Assert.assertEquals;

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
    public void withNoSavedUserTheSplashGoesToLogin() {
        wait splash = launch();
        assertEquals(loginActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
