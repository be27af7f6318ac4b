/*
 * Fetches one remote JSON config, chosen by index from UrlManager.imageConfigUrls. It returns the
 * "url" values found in its data array, or null when the request fails or yields no URLs. Any
 * "login" values from the same entries are saved through the manager as a side effect. The call
 * blocks on the shared UrlManager.httpClient until the response arrives.
 */
package app.url;

import http.HttpClient;
import http.HttpRequestBuilder;
import http.HttpResponse;
import http.ResponseBody;

import common.HttpRequest;

import app.network.CallExecutor;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoteUrlFetcher implements Callable {
    public final UrlManager manager;
    public final int index;

    public RemoteUrlFetcher(UrlManager manager, int index) {
        this.manager = manager;
        this.index = index;
    }

    @Override
    public final Object call() {
        String config = UrlManager.imageConfigUrls[index];
        long startTime = System.currentTimeMillis();
        Log.d("UrlManager", "开始请求远程URL [" + (index + 1) + "/1]: " + config + " - 开始时间: " + startTime);

        String jsonResponse = null;
        try {
            // 构建请求
            HttpRequestBuilder requestBuilder = new HttpRequestBuilder(1);
            requestBuilder.url(config);
            requestBuilder.addHeader("Accept", "application/json");
            requestBuilder.addHeader("User-Agent", "IntlComApp/1.0");
            HttpRequest request = requestBuilder.build();
            // 执行请求
            HttpClient client = UrlManager.httpClient;
            CallExecutor call = new CallExecutor(client, request);
            // try-with-resources closes the response whether or not the body was read.
            try (HttpResponse response = call.execute()) {
                // Only a 2xx status with a body sets jsonResponse; for example, a 404 leaves it
                // null, and the method returns null below.
                if (200 <= response.code && response.code < 300) {
                    ResponseBody body = response.body;
                    if (body != null) {
                        jsonResponse = body.string();
                    }
                }
            }
        } catch (Exception e) {
            // Request-building and network failures end up here and are treated like a non-2xx
            // answer.
            Log.e("UrlManager", "获取JSON失败: " + config, e);
            jsonResponse = null;
        }

        long endTime = System.currentTimeMillis();
        // duration covers only the request and is measured before parsing; for example, a start of
        // 1000 and an end of 1350 give 350 ms.
        long duration = endTime - startTime;

        if (jsonResponse == null) {
            Log.d("UrlManager", "完成请求远程URL [" + (index + 1) + "/1]: " + config + 
                  " - 结束时间: " + endTime + " - 耗时: " + duration + "ms - 请求失败");
            return null;
        }

        List<String> urls = new ArrayList<>();
        List<String> loginUrls = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            // A response without "data" yields no URLs. An entry missing "url" or "login" is
            // skipped for that key only, so one entry can add to either list.
            if (jsonObject.has("data")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                    if (jsonObject2.has("url")) {
                        urls.add(jsonObject2.getString("url"));
                    }
                    if (jsonObject2.has("login")) {
                        loginUrls.add(jsonObject2.getString("login"));
                    }
                }

                // saveLoginUrls is called only when the response had at least one login, so an
                // empty result leaves the stored ones untouched.
                if (!loginUrls.isEmpty()) {
                    manager.saveLoginUrls(loginUrls);
                    Log.d("UrlManager", "从远程更新登录URL列表: " + loginUrls);
                }
            }
        } catch (Exception e) {
            // A parse error midway keeps the URLs collected before it. For example, if entry 2 of
            // 3 is not an object, the first URL is still returned, but no login URLs are saved.
            Log.e("UrlManager", "解析URL JSON失败", e);
        }

        if (!urls.isEmpty()) {
            Log.d("UrlManager", "完成请求远程URL [" + (index + 1) + "/1]: " + config + 
                  " - 结束时间: " + endTime + " - 耗时: " + duration + "ms - 获取到 " + urls.size() + " 个URL");
            return urls;
        } else {
            Log.d("UrlManager", "完成请求远程URL [" + (index + 1) + "/1]: " + config + 
                  " - 结束时间: " + endTime + " - 耗时: " + duration + "ms - 解析结果为空");
            return null;
        }
    }
}
