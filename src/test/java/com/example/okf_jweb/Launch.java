/*
 * A JUnit test used as a launcher: it points the app at URLs given as system properties, creates
 * the startup provider and MainActivity under Robolectric, runs the main looper for a set time,
 * and prints the loaded URL, the latest toast and any open dialog. Its two static helpers, one
 * seeding the URL lists and one running the main looper until a condition holds, are shared by the
 * other Robolectric tests.
 */
package com.example.okf_jweb;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import app.startup.InitializationProvider;
import app.url.UrlManager;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app in Robolectric, its host, pointed at this machine, and prints what a
 * user would see. mvn -B test -Dtest=Launch -Durls=URL,.. -Dlogins=URL,.. [-Dconfig=URL] [-Dseconds=10]
 * The config URL defaults to http://127.0.0.1/appImage/image.json.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        // App log output goes to standard out, next to the printed results.
        ShadowLog.stream = System.out;
        pointAtThisMachine(System.getProperty("urls", ""), System.getProperty("logins", ""));
        UrlManager.imageConfigUrls[0] = System.getProperty("config", "http://127.0.0.1/appImage/image.json");
        // Created before the activity, as Android creates providers before activities, so the
        // startup components are in place.
        Robolectric.setupContentProvider(InitializationProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // done is always false, so the looper runs for the whole time; 1000L keeps the product a
        // long, so 10 seconds becomes 10000 ms.
        runMainLooper(1000L * Integer.getInteger("seconds", 10), () -> false);
        System.out.println("WebView shows: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
    }

    /** Stores the app's URL lists (comma-separated) as already seeded, so the fixed addresses are never called. */
    public static void pointAtThisMachine(String urls, String logins) {
        // An empty argument splits to one empty string, so the stored list then holds one empty
        // entry rather than none.
        RuntimeEnvironment.getApplication().getSharedPreferences("UrlManagerPrefs", Context.MODE_PRIVATE).edit()
                .putString("url_list", new JSONArray(Arrays.asList(urls.split(","))).toString())
                .putString("url_list_login", new JSONArray(Arrays.asList(logins.split(","))).toString())
                .putBoolean("is_first_launch12", false)
                .commit();
    }

    /** Runs the main looper until done tells so or millis have passed. */
    public static void runMainLooper(long millis, BooleanSupplier done) throws InterruptedException {
        // The deadline uses nanoTime, which wall-clock changes do not move.
        long end = System.nanoTime() + millis * 1_000_000;
        // done is checked first, so a condition that is already true returns without idling; a
        // false one is polled every 20 ms.
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(20);
            // Runs the tasks posted to the main looper since the last pass, so results posted from
            // background threads reach the activity.
            ShadowLooper.idleMainLooper();
        }
    }
}
