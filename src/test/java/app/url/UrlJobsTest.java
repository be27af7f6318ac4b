/*
 * Runs the URL jobs through a real MainActivity under Robolectric, with the stored URL lists and
 * the config URL pointed at loopback addresses: one where nothing listens and one served by
 * BackendServer. Each case starts the activity and drives the main looper until the app has loaded
 * a URL or shown its answer, then checks the web view, the stored preferences, the upgrade dialog
 * or the toast. The static UrlManager fields and the preferences are set before the activity
 * starts, so they are in place when it does.
 */
package app.url;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import backend.BackendServer;

import com.example.okf_jweb.Launch;
import com.example.okf_jweb.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The URL jobs, through MainActivity pointed at a backend on this machine. */
@RunWith(RobolectricTestRunner.class)
public class UrlJobsTest {
    /**
     * Nothing listens there, so any request to it fails at connect.
     */
    private static final String NOWHERE = "http://127.0.0.9/";
    private static final String SERVER = "http://127.0.0.2/";
    private HttpServer server;
    /**
     * Every started activity is kept so that stop can tear it down, which also cancels its
     * scheduled checks.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    /** Stops the server and the apps, so that no check of this test reaches the next one. */
    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void startupLoadsAStoredUrlThatAnswers() throws Exception {
        server = BackendServer.start("127.0.0.2", 8080, "1.0.0");
        // The first stored URL cannot be reached, so the app must move on to the second, which
        // answers on 8080.
        Launch.pointAtThisMachine(NOWHERE + ",http://127.0.0.2:8080/", SERVER);
        MainActivity activity = startAndWait(() -> true);
        assertEquals("http://127.0.0.2:8080/", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.progressView.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        // Once a URL has loaded, a version check is scheduled.
        assertNotNull(activity.updateChecker.checkTask);
    }

    @Test
    public void remoteConfigIsSavedAndItsUrlLoadedElseTheUserIsTold() throws Exception {
        // Both stored lists and the config URL lead nowhere, so no URL can be loaded and the user
        // is told with the toast.
        Launch.pointAtThisMachine(NOWHERE, NOWHERE);
        UrlManager.imageConfigUrls[0] = NOWHERE + "appImage/image.json";
        MainActivity unserved = start();
        Launch.runMainLooper(10_000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有可用的URL", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unserved.webView).getLastLoadedUrl());

        // The extra arguments fill the served config; the assertions below expect the empty string
        // among them to be left out of the stored login list.
        server = BackendServer.start("127.0.0.2", 80, "1.0.0", SERVER, SERVER + "login/", "", SERVER + "spare/");
        UrlManager.imageConfigUrls[0] = SERVER + "appImage/image.json";
        // The stored lists still point nowhere, so this load has to come from the remote config.
        MainActivity activity = startAndWait(() -> true);
        assertEquals(SERVER, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals("[\"" + SERVER + "\"]", storedList("url_list"));
        assertEquals("[\"" + SERVER + "login/\",\"" + SERVER + "spare/\"]",
                storedList("url_list_login"));
    }

    @Test
    public void aNewerVersionShowsTheUpgradeDialogWhoseButtonUpgrades() throws Exception {
        server = BackendServer.start("127.0.0.2", 80, "1.2.10");
        Launch.pointAtThisMachine(SERVER, SERVER);
        // 1.2.10 is newer than 1.2.9 only when the parts are compared as numbers: 10 > 9, though
        // the strings compare the other way.
        prefs().edit().putString("web_version", "1.2.9").commit();
        // Waits for both a loaded URL and the dialog, since the version check runs after loading.
        MainActivity activity = startAndWait(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.2.10"));
        assertTrue(activity.updateChecker.updateDialogShowing);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(activity.dialog);
        assertFalse(activity.updateChecker.updateDialogShowing);
        // Upgrading reloads the page once and stores the served version, so the next check finds
        // the two equal.
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
        assertEquals("1.2.10", prefs().getString("web_version", ""));
    }

    @Test
    public void anEqualVersionShowsNoDialogAndMissingLoginsComeFromTheConfig() throws Exception {
        // Served version 1.2 against stored 1.2.0: the assertions expect no dialog, so a missing
        // part counts as 0.
        server = BackendServer.start("127.0.0.2", 80, "1.2", SERVER, SERVER);
        Launch.pointAtThisMachine(SERVER, SERVER);
        MainActivity activity = startAndWait(() -> true);
        UrlManager manager = activity.updateChecker;
        // Cancels the scheduled check so only the direct checkVersion call below runs, with no
        // other check racing it.
        manager.checkTask.cancel(false);
        // An empty stored login list is what makes checkVersion refill it from the config.
        prefs().edit().putString("web_version", "1.2.0").putString("url_list_login", "[]").commit();
        UrlManager.imageConfigUrls[0] = SERVER + "appImage/image.json";

        // Called on the test thread; the assertions right after it expect its work to be done when
        // it returns.
        manager.checkVersion();
        assertEquals("[\"" + SERVER + "\"]", storedList("url_list_login"));
        assertFalse(manager.updateDialogShowing);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void checksRunEveryFiveMinutesBeforeNineInTheEveningAndEveryMinuteFrom() {
        TimeZone saved = TimeZone.getDefault();
        UrlManager manager = new UrlManager();
        // A UrlManager built by hand needs its own scheduler, shut down in finally along with
        // restoring the time zone.
        manager.scheduler = Executors.newScheduledThreadPool(1);
        try {
            // One minute before 21:00 the interval is 300 seconds; as checkInterval already holds
            // 300, rescheduling changes nothing and no task is created.
            atLocalTime(20, 59);
            assertEquals(300, UrlManager.computeCheckInterval());
            manager.checkInterval = 300;
            manager.rescheduleVersionCheck();
            assertNull(manager.checkTask);

            // From 21:00 it is 60 seconds, which differs from the stored 300, so rescheduling
            // stores 60 and schedules a task.
            atLocalTime(21, 0);
            assertEquals(60, UrlManager.computeCheckInterval());
            manager.rescheduleVersionCheck();
            assertEquals(60, manager.checkInterval);
            assertNotNull(manager.checkTask);
        } finally {
            manager.scheduler.shutdownNow();
            TimeZone.setDefault(saved);
        }
    }

    /** Sets the default time zone so that the local time now is about hour:minute and some seconds. */
    private static void atLocalTime(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Offset in minutes from UTC to the wanted time, folded into -720..719 so it is a valid
        // zone offset. UTC 13:30 wanting 21:00: 1260 - 810 = 450, (450 + 720) mod 1440 = 1170,
        // 1170 - 720 = 450, giving GMT+07:30. UTC 23:00 wanting 20:59: 1259 - 1380 = -121, which
        // stays -121, giving GMT-02:01.
        int minutes = Math.floorMod(hour * 60 + minute - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
    }

    private static SharedPreferences prefs() {
        // The preferences file UrlManager uses, read and written directly to seed and check its
        // state.
        return RuntimeEnvironment.getApplication().getSharedPreferences("UrlManagerPrefs", Context.MODE_PRIVATE);
    }

    /** A stored URL list as JSON, with the slashes that org.json escapes unescaped. */
    private static String storedList(String key) {
        return prefs().getString(key, "").replace("\\/", "/");
    }

    private MainActivity start() {
        // setup takes the activity through create, start and resume, as a launch does.
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        return started.get(started.size() - 1).get();
    }

    /** Starts the app and runs it until it has loaded a URL and done says so. */
    private MainActivity startAndWait(BooleanSupplier done) throws InterruptedException {
        MainActivity activity = start();
        // Gives up after 10 seconds, and the assertions then report what is missing.
        Launch.runMainLooper(10_000, () -> shadowOf(activity.webView).getLastLoadedUrl() != null && done.getAsBoolean());
        return activity;
    }
}
