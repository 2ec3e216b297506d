package com.lannetia.yuntiku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Shared helpers: the app's main looper is PAUSED while its threads talk to the backend. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start();
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("zxxkCloud", Context.MODE_PRIVATE);
    }

    /** Runs the main looper (and its delayed posts, 100 ms a step) until the condition holds. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Turns the device's network off or on. */
    static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Saves a signed-in user as the login screen does. */
    static void signedIn(String userId) {
        prefs().edit().putString("userid", userId).putString("email", "13800000001").putString("pwd", "abc123")
                .putBoolean("loginOk", true).commit();
    }

    /**
     * Taps a button that queues a download into the app's own "yuntibao" folder. The platform
     * keeps the legacy rule (any folder name) for apps targeting below Q, as this manifest does;
     * Robolectric's DownloadManager shadow applies Q's rule by the device level, so the tap runs
     * with the device level of the last legacy release.
     */
    static void tapWithLegacyStorage(android.view.View button) {
        int level = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intent a home screen button hands on, with 数学 (bankId 11) as the current subject. */
    static Intent fromHome(int button) {
        prefs().edit().putInt("currentBankId", 11).commit();
        main home = open(main.class, new Intent());
        click(home, button);
        return shadowOf(home).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Follows the activity to the screen it starts next, which must be the given one. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Taps a list row as the user would, waiting for the list to have it. */
    static void clickRow(ListView list, int position) {
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            row = list.getAdapter().getView(position, null, list);
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The texts of a list's rows, header and footer rows left out. */
    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Map) {
                texts.add(String.valueOf(((Map<?, ?>) item).values().iterator().next()));
            }
        }
        return texts;
    }

    /** Opens the question screen and waits for its pages: one a question, then the answer card. */
    static doQues practise(Intent intent) {
        doQues screen = open(doQues.class, intent);
        until(() -> ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter() != null);
        return screen;
    }

    static List<View> pages(doQues screen) {
        return ReflectionHelpers.getField(screen, "views");
    }

    /** What qhlxActivity hands on for a question type of 数学 (bankId 11), for a signed-in user. */
    static doQues typePractice(String user, int type) {
        signedIn(user);
        return practise(new Intent().putExtra("bankId", 11).putExtra("action", "qhlx").putExtra("quesTypeId", type));
    }

    static void tapOption(View page, int row) {
        ((ViewGroup) page.findViewById(R.id.quesOption)).getChildAt(row).performClick();
    }

    /** Taps a view and names the screen it starts. */
    static String opens(Activity activity, int id) {
        click(activity, id);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The user reads the screen for a moment, while the answers the app still waits for arrive. */
    static void read() {
        long end = System.currentTimeMillis() + 300;
        until(() -> System.currentTimeMillis() > end);
    }

    /** The next screen the activity starts, waiting for it. */
    static Intent next(Activity activity) {
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
