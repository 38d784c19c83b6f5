package com.ralberex.mediotiempo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

import com.ralberex.mediotiempo.activity.HomeActivity;

import mx.cyvavik.internal.commons.androidutils.adapter.SimplePagerAdapter;
import standin.ContentServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests and in the start: the content-server stand-in behind the JVM proxy
 * settings, a device with or without Play Services, and waiting for background work.
 */
public final class StandIns {

    private static final Map<String, ContentServer> servers = new HashMap<>();

    private StandIns() {
    }

    /** Starts the content-server stand-in once per JVM and points the proxy settings at it. */
    public static void contentServer() throws Exception {
        contentServer("stubs/standin/data");
    }

    /** The same with other sample data, e.g. the empty set in src/test/resources/standin-empty. */
    public static synchronized void contentServer(String dataDir) throws Exception {
        ContentServer server = servers.get(dataDir);
        if (server == null) {
            server = new ContentServer(new File(dataDir), new File("target/standin.p12"));
            servers.put(dataDir, server);
        }
        server.useAsProxy();
    }

    /** Plays a device that has the Play Services package installed. */
    public static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Runs the main looper, its clock going forward, while background tasks finish, until the
     * condition holds (at most 20 s).
     */
    public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    /** Lets background work that shows nothing when it ends (a failed load) finish: one second. */
    public static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Waits until the list view (an AsyncTaskRecyclerView) shows its rows or its placeholder. */
    public static void awaitList(final View asyncList) throws Exception {
        idleUntil("a list to load", () -> placeholder(asyncList) != null
                || (list(asyncList).isShown() && list(asyncList).getAdapter() != null && list(asyncList).getChildCount() > 0));
    }

    public static RecyclerView list(View view) {
        return first(view, RecyclerView.class, false);
    }

    /** The first view of the type under the view, depth first; only shown ones if asked. */
    public static <T extends View> T first(View view, Class<T> type, boolean shownOnly) {
        if (shownOnly && !view.isShown()) return null;
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type, shownOnly);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens a drawer section of the home, as a tap on its item does, and returns its fragment. */
    public static Fragment section(HomeActivity home, int drawerItem) {
        ((NavigationView) home.findViewById(R.id.act_home_navview)).getMenu().performIdentifierAction(drawerItem, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.act_home_container_root);
    }

    /** Swipes the section's pager to page i and returns that page's list once loaded. */
    public static View page(Fragment section, int pagerId, int i) throws Exception {
        ViewPager pager = (ViewPager) section.getView().findViewById(pagerId);
        pager.setCurrentItem(i, false);
        shadowOf(Looper.getMainLooper()).idle();
        View list = ((SimplePagerAdapter) pager.getAdapter()).getItem(i).getView();
        awaitList(list);
        return list;
    }

    /** The next activity intent the app started. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The placeholder's message when it is shown, else null. */
    public static String placeholder(View asyncList) {
        TextView message = (TextView) asyncList.findViewById(R.id.view_placeholder_tv);
        return message != null && message.isShown() ? message.getText().toString() : null;
    }

    /** The texts of the views with this id in the list's rows, top to bottom. */
    public static List<String> rowTexts(View asyncList, int textViewId) {
        List<String> texts = new ArrayList<>();
        RecyclerView list = list(asyncList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(textViewId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /** The texts of the TextViews under the view that are on the screen, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static List<String> shownTexts(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** The messages logged under the tag since the test began. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }
}
