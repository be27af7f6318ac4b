/*
 * Runs UrlManager jobs selected by kind. Kind 1 is the startup path: on first launch it seeds the
 * preferences with the first four base and backup URLs and version "1.0.0". It then reads the
 * stored url_list and asks the manager for the fastest entry, reporting it through the callback or
 * falling back to fetchRemoteUrls. Every other kind, including 0, runs a version check and then
 * reschedules the next one.
 */
package app.url;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class UrlManagerTask implements Runnable {
    public final int kind;
    public final UrlManager manager;

    public UrlManagerTask(UrlManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                UrlManager urlManager = manager;
                urlManager.checkVersion();
                urlManager.rescheduleVersionCheck();
                return;
            case 1:
                UrlManager urlManager1 = manager;
                Context ctx = urlManager1.activity;
                SharedPreferences prefs = ctx.getSharedPreferences("UrlManagerPrefs", Context.MODE_PRIVATE);
                // The flag is written before seeding, so seeding runs at most once per install
                // even if it does not complete.
                boolean first = prefs.getBoolean("is_first_launch12", true);
                if (first) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("is_first_launch12", false);
                    editor.apply();
                }

                if (first) {
                    Log.d("UrlManager", "第一次启动，初始化默认URL列表");
                    List<String> urls = new ArrayList<>();
                    String[] baseUrls = UrlManager.baseUrls;
                    // Exactly four entries are copied, so baseUrls and backupUrls must each hold
                    // at least four or ArrayIndexOutOfBoundsException is thrown.
                    for (int i = 0; i < 4; i++) {
                        urls.add(baseUrls[i]);
                    }
                    urlManager1.saveUrlList(urls);

                    List<String> loginUrls = new ArrayList<>();
                    String[] backupUrls = UrlManager.backupUrls;
                    for (int i = 0; i < 4; i++) {
                        loginUrls.add(backupUrls[i]);
                    }
                    urlManager1.saveLoginUrls(loginUrls);

                    urlManager1.saveWebVersion("1.0.0");
                }

                SharedPreferences prefs1 = ctx.getSharedPreferences("UrlManagerPrefs", Context.MODE_PRIVATE);
                // A missing key gives "[]", which is an empty list; malformed JSON keeps whatever
                // entries parsed before the error.
                String json = prefs1.getString("url_list", "[]");
                List<String> localUrls = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        localUrls.add(jsonArray.getString(i));
                    }
                } catch (Exception e) {
                    Log.e("UrlManager", "解析本地URL列表失败", e);
                }
                Log.d("UrlManager", "本地URL列表: " + localUrls);
                // A null result sends startup to the remote fetch; a found URL is dropped silently
                // when no callback is set.
                String fastest = urlManager1.findFastestUrl(localUrls);
                if (fastest != null) {
                    Log.d("UrlManager", "找到可用的本地URL: " + fastest);
                    if (urlManager1.callback != null) {
                        urlManager1.callback.onUrlReady(fastest);
                    }
                } else {
                    Log.d("UrlManager", "本地URL都不可用，尝试从远程获取");
                    urlManager1.fetchRemoteUrls();
                }
                return;
            default:
                UrlManager urlManager2 = manager;
                urlManager2.checkVersion();
                urlManager2.rescheduleVersionCheck();
        }
    }
}
