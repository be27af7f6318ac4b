/*
 * Hosts a full-screen WebView as the app's screen and ties its lifecycle to a background version
 * checker. onCreate hides the system bars and action bar, applies edge-to-edge styling chosen by
 * SDK level, configures the WebView and its clients, and clears the WebView cache at most once per
 * calendar day. It then starts a UrlManager on its own thread pools. onPause cancels the pending
 * check task, onResume restarts checking while the WebView is visible, and onDestroy dismisses the
 * dialog, destroys the WebView and shuts both pools down. Back presses step through WebView
 * history before leaving.
 */
package com.example.okf_jweb;

import kotlin.jvm.functions.Function1;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.activity.C_2;
import androidx.activity.D_2;
import androidx.activity.o_2;
import androidx.activity.p_2;
import androidx.activity.q_2;
import androidx.activity.r_2;
import androidx.activity.s_2;
import androidx.activity.t_2;

import callback.UrlCallback;

import f.ActionBar;
import f.AppCompatActivity;

import insets.InsetsListener;

import app.url.ExternalDownloadListener;
import app.url.PageWebViewClient;
import app.url.PopupChromeClient;
import app.url.UrlManager;
import app.url.UrlManagerTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate; onBackPressed and clearWebViewCache use it without a null check, so
     * they rely on onCreate having run first.
     */
    public WebView webView;

    // 进度条
    public View progressView;

    public static final int MODE_NONE = 0;

    /**
     * Holds the executors and the check task that onPause, onResume and onDestroy stop or restart.
     */
    public UrlManager updateChecker;

    /**
     * Dismissed in onDestroy only when it is non-null and still showing.
     */
    public Dialog dialog;

    // 重写返回按钮行为
    @Override
    public final void onBackPressed() {
        // Back steps through page history first; the default handling runs only when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 全屏模式，隐藏系统UI
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // In immersive sticky mode a swipe reveals the bars briefly, after which they hide again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        // 隐藏操作栏
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            // hiddenByApp prevents hiding twice; updateVisibility runs only on the first
            // transition to hidden.
            if (!actionBar.hiddenByApp) {
                actionBar.hiddenByApp = true;
                actionBar.updateVisibility(false);
            }
        }

        // 边到边显示：状态栏透明，导航栏使用默认遮罩
        Function1<Resources, Boolean> detectDarkMode = C_2.a;
        D_2 statusBarStyle = new D_2(Color.TRANSPARENT, Color.TRANSPARENT, detectDarkMode);
        D_2 navigationBarStyle = new D_2(o_2.a, o_2.b, detectDarkMode);
        View decorView = getWindow().getDecorView();
        Resources statusResources = decorView.getResources();
        // The same detector is evaluated for both bars against the decor view's resources, and the
        // two results are passed to setUp.
        boolean statusBarIsDark = detectDarkMode.invoke(statusResources);
        Resources navigationResources = decorView.getResources();
        boolean navigationBarIsDark = detectDarkMode.invoke(navigationResources);
        int sdkInt = Build.VERSION.SDK_INT;
        h1.EdgeToEdgeImpl edgeToEdge;
        // The checks run from the newest API level down, so a device on Q (29) fails the R test
        // and gets s_2, and anything below O falls through to p_2.
        if (sdkInt >= Build.VERSION_CODES.R) {
            edgeToEdge = new t_2();
        } else if (sdkInt >= Build.VERSION_CODES.Q) {
            edgeToEdge = new s_2();
        } else if (sdkInt >= Build.VERSION_CODES.P) {
            edgeToEdge = new r_2();
        } else if (sdkInt >= Build.VERSION_CODES.O) {
            edgeToEdge = new q_2();
        } else {
            edgeToEdge = new p_2();
        }
        Window window = getWindow();
        edgeToEdge.setUp(statusBarStyle, navigationBarStyle, window, decorView, statusBarIsDark, navigationBarIsDark);
        edgeToEdge.adjustLayoutInDisplayCutoutMode(getWindow());

        setContentView(R.layout.activity_main);

        webView = findViewById(R.id.webView);

        // -----------------配置WebView--------------
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);  // 启用DOM存储

        // 设置缓存策略
        webSettings.setDatabaseEnabled(true);  // 启用数据库
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  // 默认使用缓存
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // 设置适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // 不允许混合内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // 允许文件访问
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        webSettings.setSupportMultipleWindows(true);

        // 配置下载监听
        webView.setDownloadListener( new ExternalDownloadListener(0, this) );

        // 设置WebViewClient和WebChromeClient
        webView.setWebViewClient(new PageWebViewClient(0, this));
        webView.setWebChromeClient(new PopupChromeClient(this));

        // 获取进度条视图
        progressView = findViewById(R.id.progressView);
        TextView tvProgress = findViewById(R.id.tvProgress);
        TextView tvAnimation = findViewById(R.id.tvAnimation);

        // 检查是否需要清除缓存（当天第一次启动）
        try {
            SharedPreferences prefs = getSharedPreferences("WebViewCachePrefs", MODE_PRIVATE);
            // The key is a day string, so the comparison below changes result once per calendar
            // day.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            String lastCacheDate = prefs.getString("last_cache_clear_date", "");

            Log.d("WebView", "今天日期: " + currentDate + ", 上次清除缓存日期: " + lastCacheDate);

            // 如果今天还没有清除过缓存，则清除
            if (!currentDate.equals(lastCacheDate)) {
                Log.d("WebView", "今天第一次启动，清除缓存");
                clearWebViewCache();

                // 保存当前日期为最后清除缓存日期
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("last_cache_clear_date", currentDate);
                editor.apply();
                Log.d("WebView", "已保存清除缓存日期: " + currentDate);
            } else {
                Log.d("WebView", "今天已经清除过缓存，跳过清除");
            }
        } catch (Exception e) {
            Log.e("WebView", "检查缓存清除状态时出错: " + e.getMessage());
            // 出错时仍然清除缓存
            clearWebViewCache();
        }

        // 初始化版本检测器
        UrlManager manager = new UrlManager();
        // All fields are assigned before the task is handed to the executor, which makes them
        // visible on the task's thread.
        manager.updateDialogShowing = false;
        manager.lastVersionCode = -1;
        manager.activity = this;
        ExecutorService executor = manager.executor = Executors.newCachedThreadPool();
        // This single-thread scheduler is the pool that onDestroy later shuts down as scheduler.
        manager.scheduler = Executors.newScheduledThreadPool(1);
        updateChecker = manager;
        manager.callback = new UrlCallback(25, this);
        executor.execute(new UrlManagerTask(manager, 1));


        // 设置系统窗口补丁监听器
        View rootView = findViewById(R.id.mainMainParent);
        J.ViewCompat.setOnApplyWindowInsetsListener(rootView, new InsetsListener());

    }

    @Override
    public final void onDestroy() {

        // 关闭对话框（如果正在显示）
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // 销毁 WebView
        if (webView != null) {
            webView.destroy();
        }

        // 停止版本检测
        if (updateChecker != null) {
            ExecutorService scheduler = updateChecker.scheduler;
            Future checkTask = updateChecker.checkTask;
            // cancel(false) does not interrupt a check that is already running; it only stops
            // later runs.
            if (checkTask != null && !checkTask.isCancelled()) {
                updateChecker.checkTask.cancel(false);
                Log.d("UrlManager", "版本检查定时任务已停止");
            }
            // 关闭线程池
            ExecutorService executor = updateChecker.executor;
            // shutdown refuses new submissions but lets queued work finish.
            if (executor != null && !executor.isShutdown()) {
                executor.shutdown();
            }
            // 关闭调度器
            if (scheduler != null && !scheduler.isShutdown()) {
                scheduler.shutdown();
            }
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // 应用暂停时，停止版本检测
        if (updateChecker != null) {
            Future checkTask = updateChecker.checkTask;
            if (checkTask != null && !checkTask.isCancelled()) {
                updateChecker.checkTask.cancel(false);
                Log.d("UrlManager", "版本检查定时任务已停止");
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if ( webView != null) {
            Log.d("WebView", "应用恢复，检查是否需要刷新");
        }

        // 重置对话框显示标志，恢复版本检测
        if (updateChecker != null) {
            // The dialog flag is cleared whenever the checker exists, but checking restarts only
            // while the WebView is visible.
            updateChecker.updateDialogShowing = false;
            if (webView != null && webView.getVisibility() == View.VISIBLE) {
                updateChecker.startVersionCheck();
            }
        }
    }

    /**
     * 清除WebView缓存
     */
    public final void clearWebViewCache() {
        try {
            // clearCache(true) also removes disk-cached files, and clearing history means back
            // navigation starts fresh.
            webView.clearCache(true);
            webView.clearHistory();
            Log.d("WebView", "清除WebView缓存完毕");
        } catch (Exception e) {
            // Errors are only logged, so a failed clear never stops onCreate.
            Log.e("WebView", "清除缓存时出错: " + e.getMessage());
        }
    }
}
