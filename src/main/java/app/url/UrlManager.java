/*
 * Stores the app's server URL lists and web version in the private UrlManagerPrefs preferences,
 * picks a reachable server, and periodically checks whether a newer web version exists.
 * startVersionCheck puts a UrlManagerTask on scheduler. rescheduleVersionCheck replaces that task
 * when the hour-based interval changes. checkVersion reads the saved login URLs, falls back to
 * fetchRemoteUrls when there are none, and asks each login URL's appConfig endpoint for a version.
 * fetchRemoteUrls fetches a URL list, saves it, probes it with findFastestUrl and reports the
 * winner through callback.onUrlReady. The no-URL and upgrade cases are posted as runnables to the
 * UI thread of callback.target.
 */
package app.url;

import http.HttpRequestBuilder;
import Z0.HttpClientBuilder;
import http.HttpClient;
import http.HttpResponse;
import http.ResponseBody;
import common.HttpRequest;
import a1.Durations;
import callback.UrlCallback;
import com.example.okf_jweb.MainActivity;
import app.network.CallExecutor;
import ui.UiRunnable;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UrlManager {
    public static final String[] baseUrls = {
        "https://203.0.113.1:8001/",
        "https://203.0.113.2:8001/",
        "https://203.0.113.3:8001/",
        "https://203.0.113.4:8001/"
    };
    
    public static final String[] backupUrls = {
        "https://203.0.113.1:8002/",
        "https://203.0.113.2:8002/",
        "https://203.0.113.3:8002/",
        "https://203.0.113.4:8002/"
    };
    
    public static final String[] imageConfigUrls = {
        "https://app-assets.example/appImage/image.json"
    };
    
    private static final String LOG_TAG = "UrlManager";
    
    /**
     * Supplies the SharedPreferences used by every load and save method, so it must be set before
     * any of them runs.
     */
    public MainActivity activity;
    /**
     * May be null; each notification below checks it first, and its target is cast to MainActivity
     * to reach the UI thread.
     */
    public UrlCallback callback;
    public ScheduledExecutorService scheduler;
    public ExecutorService executor;
    /**
     * Handle of the current periodic task, cancelled and replaced whenever the check is started or
     * rescheduled.
     */
    public ScheduledFuture<?> checkTask;
    /**
     * rescheduleVersionCheck compares this stored value against a freshly computed one to detect
     * that the hour has crossed 21.
     */
    public int checkInterval; // 当前检查间隔（秒）
    /**
     * Set true once an upgrade is found; this class never sets it back to false, so later
     * checkVersion calls return at once.
     */
    public boolean updateDialogShowing; // 是否正在显示升级对话框
    public int lastVersionCode;
    /**
     * One client shared by all instances, built once when the class loads and used by
     * checkVersion.
     */
    public static final HttpClient httpClient;

    static {
        HttpClientBuilder builder = new HttpClientBuilder();
        // 超时分别为 3 秒和 2 秒
        builder.connectTimeout = Durations.secondsToMillis(3L);
        builder.readTimeout = Durations.secondsToMillis(2L);
        httpClient = new HttpClient(builder);
    }

    // 根据当前小时计算版本检查间隔（秒）
    public static int computeCheckInterval() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23, so 20:59 still gives 300 seconds and 21:00 gives 60.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        
        // 21点前用300秒（5分钟），21点后用60秒（1分钟）
        int interval = (hour < 21) ? 300 : 60;
        
        Log.d(LOG_TAG, "当前时间: " + hour + "点，使用" + "21点" + (hour < 21 ? "前" : "后") + "检查间隔: " + interval + "秒");
        return interval;
    }

    public final ArrayList<String> loadLoginUrls() {
        SharedPreferences prefs = activity.getSharedPreferences("UrlManagerPrefs", Context.MODE_PRIVATE);
        // A missing key falls back to an empty JSON array, which yields an empty list; if parsing
        // fails partway, the entries read before the failure are still returned.
        String loginUrlListJson = prefs.getString("url_list_login", "[]");
        ArrayList<String> loginUrls = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(loginUrlListJson);
            for (int i = 0; i < jsonArray.length(); i++) loginUrls.add(jsonArray.getString(i));
        } catch (Exception e) {
            Log.e(LOG_TAG, "解析本地登录URL列表失败", e);
        }
        return loginUrls;
    }

    public final void saveLoginUrls(List<String> loginUrls) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (String url : loginUrls) jsonArray.put(url);
            SharedPreferences prefs = activity.getSharedPreferences("UrlManagerPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("url_list_login", jsonArray.toString());
            // apply writes to disk asynchronously but updates the in-memory preferences at once,
            // so a following loadLoginUrls already sees the new list.
            editor.apply();
            Log.d(LOG_TAG, "保存登录URL列表: " + loginUrls);
        } catch (Exception e) {
            Log.e(LOG_TAG, "保存登录URL列表失败", e);
        }
    }

    public final void saveUrlList(List<String> urls) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (String url : urls) jsonArray.put(url);
            SharedPreferences prefs = activity.getSharedPreferences("UrlManagerPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Stored under url_list, a key separate from the login list that loadLoginUrls reads.
            editor.putString("url_list", jsonArray.toString());
            editor.apply();
            Log.d(LOG_TAG, "保存URL列表: " + urls);
        } catch (Exception e) {
            Log.e(LOG_TAG, "保存URL列表失败", e);
        }
    }

    public final void saveWebVersion(String version) {
        try {
            SharedPreferences prefs = activity.getSharedPreferences("UrlManagerPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // checkVersion compares fetched versions against this value, and falls back to 1.0.0
            // when nothing has been saved.
            editor.putString("web_version", version);
            editor.apply();
            Log.d(LOG_TAG, "保存Web版本: ".concat(version));
        } catch (Exception e) {
            Log.e(LOG_TAG, "保存Web版本失败", e);
        }
    }

    public final String findFastestUrl(List<String> urls) {
        // At most five probes run at once; fetchRemoteUrls only calls this with a non-empty list.
        ExecutorService probeExecutor = Executors.newFixedThreadPool(Math.min(urls.size(), 5));
        ExecutorCompletionService<ProbeResult> completionService = new ExecutorCompletionService<>(probeExecutor);
        for (int i = 0; i < urls.size(); i++) completionService.submit(new UrlProbeTask(this, urls, i));
        String fastestUrl = null;
        try {
            for (int i = 0; i < urls.size(); i++) {
                // Results arrive in completion order, so the first probe that answered (elapsed
                // time 0 or more) wins, not the one with the smallest time. Other results are ignored.
                ProbeResult result = completionService.take().get();
                if (result.elapsedMillis >= 0) {
                    fastestUrl = result.url;
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        // Interrupts any probes still running. Null is returned when no probe succeeded or when
        // waiting threw.
        probeExecutor.shutdownNow();
        return fastestUrl;
    }
    
    public final void startVersionCheck() {
        // cancel(false) lets a check that is already running finish instead of interrupting it.
        if (checkTask != null && !checkTask.isCancelled()) {
            checkTask.cancel(false);
        }
        
        // 使用当前规则计算检查间隔
        int interval = computeCheckInterval();
        checkInterval = interval;
        
        // 启动定时检查任务，3秒后开始第一次，然后按规则间隔执行
        checkTask = scheduler.scheduleWithFixedDelay(new UrlManagerTask(this, 0), 
            3, interval, TimeUnit.SECONDS);
        
        Log.d(LOG_TAG, "版本检查定时任务已启动，检查间隔: " + interval + "秒 (" + (interval/60) + "分钟)");
    }
    
    // 动态重新调度版本检查任务
    public final void rescheduleVersionCheck() {
        int newInterval = computeCheckInterval();
        // Nothing changes unless the hour has crossed 21 since the last schedule, e.g. 300 stored
        // and 60 computed just after 21:00.
        if (newInterval != checkInterval) {
            int oldMinutes = checkInterval / 60;
            int newMinutes = newInterval / 60;
            Log.d(LOG_TAG, "检测到时间跨越关键点，从 " + oldMinutes + "分钟 调整为 " + newMinutes + "分钟");
            
            // 取消当前任务
            if (checkTask != null && !checkTask.isCancelled()) {
                checkTask.cancel(false);
            }
            
            // 使用新间隔重新调度
            checkInterval = newInterval;
            // Unlike startVersionCheck, the first run here waits a full new interval instead of 3
            // seconds, and the task is built with 2 instead of 0.
            checkTask = scheduler.scheduleWithFixedDelay(new UrlManagerTask(this, 2), 
                newInterval, newInterval, TimeUnit.SECONDS);
            
            Log.d(LOG_TAG, "版本检查任务已重新调度，新间隔: " + newInterval + "秒 (" + newMinutes + "分钟)");
        }
    }
    
    
    public final void fetchRemoteUrls() {
        Log.d(LOG_TAG, "开始请求远程OSS");
        ExecutorService remoteExecutor = Executors.newFixedThreadPool(Math.min(1, 5));
        ExecutorCompletionService<List<String>> remoteCompletionService = new ExecutorCompletionService<>(remoteExecutor);
        remoteCompletionService.submit(new RemoteUrlFetcher(this, 0));
        List<String> resultUrls = null;
        try {
            // take blocks the calling thread until the single fetch finishes; an exception, a null
            // list or an empty list leaves resultUrls null.
            Future<List<String>> futureResult = remoteCompletionService.take();
            List<String> remoteUrls = futureResult.get();
            if (remoteUrls != null && !remoteUrls.isEmpty()) {
                resultUrls = remoteUrls;
            }
        } catch (Exception ignored) {
        }
        remoteExecutor.shutdownNow();
        if (resultUrls != null) {
            // The list is saved before probing, so it persists even if no URL answers.
            saveUrlList(resultUrls);
            String fastestUrl = findFastestUrl(resultUrls);
            if (fastestUrl != null) {
                Log.d(LOG_TAG, "从远程获取到最快URL: " + fastestUrl);
                if (callback != null) {
                    callback.onUrlReady(fastestUrl);
                }
                return;
            }
        }
        // Reached both when no list was fetched and when no fetched URL answered a probe.
        Log.e(LOG_TAG, "所有URL都不可用");
        if (callback != null) {
            Log.e("MainActivity", "没有可用的URL");
            ((MainActivity) callback.target).runOnUiThread(new UiRunnable(8, callback));
        }
    }
    
    public final void checkVersion() {
        // Once an upgrade has been offered, every later scheduled run stops here.
        if (updateDialogShowing) {
            Log.d(LOG_TAG, "升级对话框已显示，跳过版本检查");
            return;
        }
        
        ArrayList<String> loginUrls = loadLoginUrls();
        if (loginUrls.isEmpty()) {
            Log.d(LOG_TAG, "本地没有登录URL，尝试从远程获取");
            fetchRemoteUrls();
            // fetchRemoteUrls saves under url_list, not url_list_login, so this reload finds
            // entries only if saveLoginUrls was called in the meantime.
            loginUrls = loadLoginUrls();
            if (loginUrls.isEmpty()) {
                Log.d(LOG_TAG, "从远程也无法获取登录URL，跳过版本检查");
                return;
            }
        }
        
        for (String loginUrl : loginUrls) {
            String versionUrl;
            // A base ending in a slash gets the path appended directly; otherwise a slash is
            // inserted first, so both forms end up with exactly one separator.
            if (loginUrl.endsWith("/")) {
                versionUrl = loginUrl + "appConfig?key=app_version";
            } else {
                versionUrl = loginUrl + "/appConfig?key=app_version";
            }
            Log.d(LOG_TAG, "检查版本更新: " + versionUrl);
            
            // Stays null on a network error, a non-2xx status, a missing body, bad JSON, a code
            // other than 0 or a missing data.value; the loop then moves on to the next login URL.
            String tempVersion = null;
            
            try {
                HttpRequestBuilder requestBuilder = new HttpRequestBuilder(1);
                requestBuilder.url(versionUrl);
                requestBuilder.addHeader("Accept", "application/json");
                requestBuilder.addHeader("User-Agent", "IntlComApp/1.0");
                HttpRequest request = requestBuilder.build();
                // try-with-resources closes the response on every path, including when reading or
                // parsing throws.
                try (HttpResponse response = new CallExecutor(httpClient, request).execute()) {
                    int statusCode = response.code;
                    ResponseBody body = response.body;
                    if (200 <= statusCode && statusCode < 300 && body != null) {
                        String jsonResponse = body.string();
                        Log.d(LOG_TAG, "版本接口返回: " + jsonResponse);
                        
                        try {
                            JSONObject json = new JSONObject(jsonResponse);
                            // Expects a body shaped like {"code":0,"data":{"value":"1.2.3"}}; any
                            // other shape leaves tempVersion null.
                            if (json.has("code") && json.getInt("code") == 0 && json.has("data")) {
                                JSONObject data = json.getJSONObject("data");
                                if (data.has("value")) {
                                    tempVersion = data.getString("value");
                                }
                            }
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "解析版本JSON失败", e);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "获取版本失败: " + versionUrl, e);
            }
            
            if (tempVersion != null) {
                // 比较版本
                SharedPreferences prefs = activity.getSharedPreferences("UrlManagerPrefs", Context.MODE_PRIVATE);
                String currentVersion = prefs.getString("web_version", "1.0.0");
                if (currentVersion != null) {
                    // Numeric parts are compared from left to right, and the shorter version is
                    // padded with zeros. 1.2.10 against 1.2.9 needs an update because 10 > 9,
                    // while 1.2 against 1.2.0 ends equal and needs none.
                    String[] newParts = tempVersion.split("\\.");
                    String[] currentParts = currentVersion.split("\\.");
                    boolean needsUpdate = false;
                    int maxLength = Math.max(newParts.length, currentParts.length);
                    
                    for (int i = 0; i < maxLength; i++) {
                        // Integer.parseInt throws on a non-numeric part such as 1.2-beta; this
                        // code is outside the try above, so the exception leaves checkVersion.
                        int newPart = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
                        int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
                        
                        if (newPart > currentPart) {
                            needsUpdate = true;
                            break;
                        } else if (newPart < currentPart) {
                            break;
                        }
                    }
                    
                    if (needsUpdate) {
                        Log.d(LOG_TAG, "发现新版本: " + tempVersion + " > " + currentVersion);
                        // Set before posting to the UI thread, so scheduled runs that start while
                        // the upgrade runnable is pending already skip.
                        updateDialogShowing = true;
                        
                        if (callback != null) {
                            Log.d("MainActivity", "需要版本更新: " + tempVersion);
                            ((MainActivity) callback.target).runOnUiThread(new UrlLoadOrUpgradeTask(callback, tempVersion, 1));
                        }
                        return;
                    }
                }
                // Any version read successfully ends the loop, even an equal or older one, so
                // further login URLs are tried only after a failure; the saved web_version is left
                // unchanged here.
                Log.d(LOG_TAG, "版本检查完成，无需更新: " + tempVersion + " <= " + currentVersion);
                // 成功获取到版本号，不需要继续尝试其他URL
                
                return;
            }
        }
        
    }
    
}
