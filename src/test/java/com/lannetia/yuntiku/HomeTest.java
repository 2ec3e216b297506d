/*
 * Robolectric tests of the home screen for signed-in user 1. They cover choosing a subject from
 * the menu, which is saved as currentBankId and handed to the four practice tiles, and the tile
 * widths set by the isLeft flag. They also check the bottom tabs, search and the back key.
 */
package com.lannetia.yuntiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;

public class HomeTest extends AppTest {

    @Before
    public void user() {
        // Runs before each test, so every home screen opens with a saved user.
        signedIn("1");
    }

    @Test
    public void aSubjectFromTheMenuIsShownRememberedAndHandedToThePracticeTiles() {
        main home = open(main.class, new Intent());
        assertEquals("语文", text(home, R.id.currentSubject_text));
        View menu = home.findViewById(R.id.subjectBtnGroup);
        click(home, R.id.currentSubject_layout);
        assertTrue(menu.isShown());
        // Picking 数学 closes the menu and stores bank 11, which a freshly opened home screen reads
        // back.
        click(home, R.id.shuxuebtn);
        assertFalse(menu.isShown());
        assertEquals("数学", text(home, R.id.currentSubject_text));
        assertEquals(11, prefs().getInt("currentBankId", 0));

        main again = open(main.class, new Intent());
        assertEquals("数学", text(again, R.id.currentSubject_text));
        // The four tiles map, in order, to the four screens, and each intent carries bank 11.
        int[] tiles = {R.id.zxlxBtn, R.id.qhlxBtn, R.id.kslxBtn, R.id.ztmkBtn};
        Class<?>[] screens = {zxlxActivity.class, qhlxActivity.class, doQues.class, ztmkActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(again, tiles[i]);
            Intent intent = shadowOf(again).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(11, intent.getIntExtra("bankId", 0));
        }
    }

    @Test
    public void theHabitSetsTheTileWidthsAndTheTabsSearchMenuAndBackKeyWork() {
        // With isLeft true the ztmk tile weighs 6 and kslx weighs 4; with isLeft false ztmk drops
        // to 4. Each weight is read from the tile's LinearLayout params.
        prefs().edit().putBoolean("isLeft", true).commit();
        main home = open(main.class, new Intent());
        assertEquals(6f, weight(home, R.id.ztmkBtn), 0);
        assertEquals(4f, weight(home, R.id.kslxBtn), 0);
        prefs().edit().putBoolean("isLeft", false).commit();
        assertEquals(4f, weight(open(main.class, new Intent()), R.id.ztmkBtn), 0);

        assertEquals(userActivity.class.getName(), opens(home, R.id.menu_user));
        home = open(main.class, new Intent());
        assertEquals(settingActivity.class.getName(), opens(home, R.id.menu_setting));
        home = open(main.class, new Intent());
        assertEquals(searchQues.class.getName(), opens(home, R.id.SearchBtn));

        // The back key is consumed without finishing the screen; only choosing menu item 0
        // afterwards finishes it.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(home.isFinishing());
        assertTrue(shadowOf(home).clickMenuItem(0));
        assertTrue(home.isFinishing());
    }

    private static float weight(main home, int tile) {
        return ((LinearLayout.LayoutParams) home.findViewById(tile).getLayoutParams()).weight;
    }
}
