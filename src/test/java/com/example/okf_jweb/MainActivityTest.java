/*
 * Checks the screen behaviour of MainActivity under Robolectric: window and WebView setup, the
 * daily cache clear, links and downloads handed to other apps from the main view and from popups,
 * SSL errors, the back key, and how pausing, resuming and destroying stop and restart the version
 * checks. Every case starts from an activity whose stored URLs and config URL lead nowhere, so no
 * page loads and the web view stays hidden behind the progress view. Popups are opened through the
 * chrome client, the way a page asking for a new window would open them.
 */
package com.example.okf_jweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Insets;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.o_2;

import app.url.ExternalDownloadListener;
import app.url.PageWebViewClient;
import app.url.PopupChromeClient;
import app.url.UrlManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/** The screen jobs, through MainActivity as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Nothing listens there, so the app finds no URL and stays on its progress view. */
    static final String NOWHERE = "http://127.0.0.9/";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        Launch.pointAtThisMachine(NOWHERE, NOWHERE);
        // The config URL is static, so it is set before setup, which starts the activity and with
        // it the URL jobs.
        UrlManager.imageConfigUrls[0] = NOWHERE + "appImage/image.json";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void launchSetsUpTheWindowAndTheWebView() {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(activity.getActionBar().isShowing());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals(o_2.a, activity.getWindow().getNavigationBarColor());

        WebSettings settings = activity.webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.getDatabaseEnabled());
        assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
        assertTrue(settings.supportZoom() && settings.getBuiltInZoomControls() && !settings.getDisplayZoomControls());
        assertTrue(settings.getUseWideViewPort() && settings.getLoadWithOverviewMode());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        assertTrue(settings.getAllowFileAccess() && settings.getAllowContentAccess() && settings.supportMultipleWindows());
        assertTrue(shadowOf(activity.webView).getDownloadListener() instanceof ExternalDownloadListener);
        assertTrue(shadowOf(activity.webView).getWebViewClient() instanceof PageWebViewClient);
        assertTrue(shadowOf(activity.webView).getWebChromeClient() instanceof PopupChromeClient);
        // Hidden until a URL loads; with nothing reachable it stays hidden.
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals(View.VISIBLE, activity.progressView.getVisibility());

        View root = activity.findViewById(R.id.mainMainParent);
        // Insets of 1, 2, 3, 4 for the system bars must come back as the root view's left, top,
        // right and bottom padding.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 2, 3, 4)).build());
        assertEquals(Insets.of(1, 2, 3, 4), Insets.of(root.getPaddingLeft(), root.getPaddingTop(),
                root.getPaddingRight(), root.getPaddingBottom()));
    }

    @Test
    public void onlyTheFirstStartOfTheDayClearsTheCache() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The first start records today's date in yyyy-MM-dd form and clears both cache and
        // history.
        assertEquals(today, activity.getSharedPreferences("WebViewCachePrefs", 0).getString("last_cache_clear_date", ""));
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled() && shadowOf(activity.webView).wasClearHistoryCalled());

        // A second start on the same day finds today's date stored and leaves the cache alone.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(shadowOf(second.webView).wasClearCacheCalled());
    }

    @Test
    public void linksInTheWebViewAndInPopupsLeaveTheApp() {
        WebView popup = openPopup();
        // Main view and popup share the link rule: both overloads of shouldOverrideUrlLoading
        // return true and start an ACTION_VIEW intent for the URL.
        for (WebView view : new WebView[] {activity.webView, popup}) {
            WebViewClient client = shadowOf(view).getWebViewClient();
            assertTrue(client.shouldOverrideUrlLoading(view, "https://example.org/one"));
            assertView("https://example.org/one", shadowOf(activity).getNextStartedActivity());
            assertTrue(client.shouldOverrideUrlLoading(view, request("https://example.org/two")));
            assertView("https://example.org/two", shadowOf(activity).getNextStartedActivity());
        }
        // The main view itself never loaded either link.
        assertEquals(null, shadowOf(activity.webView).getLastLoadedUrl());

        // From here on, starting an activity that nothing resolves throws in Robolectric; for an
        // unhandled scheme the overrides must still return true with no exception escaping them.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (WebView view : new WebView[] {activity.webView, popup}) {
            WebViewClient client = shadowOf(view).getWebViewClient();
            assertTrue(client.shouldOverrideUrlLoading(view, "unhandled://one"));
            assertTrue(client.shouldOverrideUrlLoading(view, request("unhandled://two")));
        }
    }

    @Test
    public void downloadsGoToAnotherApp() {
        for (WebView view : new WebView[] {activity.webView, openPopup()}) {
            // The mime type and size do not matter: any download leaves the app as a browsable
            // ACTION_VIEW intent for its URL.
            shadowOf(view).getDownloadListener().onDownloadStart("https://example.org/f.apk", "ua", "", "application/octet-stream", 1);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertView("https://example.org/f.apk", intent);
            assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        }
    }

    @Test
    public void sslErrorsCancelTheLoad() {
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // An untrusted certificate must cancel the load rather than let it proceed.
        shadowOf(activity.webView).getWebViewClient().onReceivedSslError(activity.webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://example.org/"));
        assertTrue(shadowOf(handler).wasCancelCalled());
    }

    @Test
    public void popupsGetAConfiguredWebView() {
        WebView popup = openPopup();
        WebSettings settings = popup.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.supportMultipleWindows());
        // The popup's client and download listener are both built with kind 1.
        assertEquals(1, ((PageWebViewClient) shadowOf(popup).getWebViewClient()).kind);
        assertEquals(1, ((ExternalDownloadListener) shadowOf(popup).getDownloadListener()).kind);
    }

    @Test
    public void backGoesBackInTheWebViewElseEndsTheActivity() {
        // With history, back goes back once in the web view and the activity stays.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(activity.webView).setCanGoBack(false);
        // Without history, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleStopsAndRestartsTheChecks() {
        UrlManager manager = activity.updateChecker;
        // Made visible as it is once a URL has loaded; the check is then started by hand, since no
        // URL loads here.
        activity.webView.setVisibility(View.VISIBLE);
        manager.startVersionCheck();
        ScheduledFuture<?> started = manager.checkTask;
        // Pausing cancels the running check task.
        controller.pause();
        assertTrue(started.isCancelled());

        // Set by hand to show that resuming clears the flag and schedules a fresh task.
        manager.updateDialogShowing = true;
        controller.resume();
        assertFalse(manager.updateDialogShowing);
        assertNotSame(started, manager.checkTask);
        assertFalse(manager.checkTask.isCancelled());

        Dialog dialog = new AlertDialog.Builder(activity).setMessage("m").create();
        dialog.show();
        // Held in activity.dialog so that destroy has a showing dialog to dismiss.
        activity.dialog = dialog;
        // Destroy dismisses the dialog, destroys the web view, cancels the check and shuts down
        // both the executor and the scheduler.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(activity.webView).wasDestroyCalled());
        assertTrue(manager.checkTask.isCancelled());
        assertTrue(manager.executor.isShutdown() && manager.scheduler.isShutdown());
    }

    private WebView openPopup() {
        // The message carries the transport; onCreateWindow must return true and put the new
        // WebView into it, or getWebView returns null.
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // false and true are isDialog and isUserGesture: a non-dialog window opened by a user
        // gesture.
        assertTrue(shadowOf(activity.webView).getWebChromeClient().onCreateWindow(activity.webView, false, true, message));
        return transport.getWebView();
    }

    private static void assertView(String url, Intent intent) {
        // Link and download handling must both produce ACTION_VIEW with the URL as data.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    private static WebResourceRequest request(String url) {
        // A main-frame GET with a gesture, no redirect and no headers, for the WebResourceRequest
        // overload.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
