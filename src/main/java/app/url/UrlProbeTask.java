/*
 * Measures how fast one URL from a list answers. It sends a request through the shared
 * UrlManager.httpClient and returns a ProbeResult with the URL and its elapsed milliseconds. The
 * time is -1 when the request fails or the status is not 2xx.
 */
package app.url;

import http.HttpClient;
import http.HttpRequestBuilder;
import http.HttpResponse;

import common.HttpRequest;

import app.network.CallExecutor;

import android.util.Log;

import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

public final class UrlProbeTask implements Callable {
    public final UrlManager manager;
    public final List urls;
    public final int index;

    public UrlProbeTask(UrlManager manager, List urls, int index) {
        this.manager = manager;
        this.urls = urls;
        this.index = index;
    }

    @Override
    public final Object call() {
        String baseUrl = (String) urls.get(index);

        if (manager.callback != null) {
            urls.size();
        }

        long startTime = System.currentTimeMillis();
        long responseTime = -1;

        try {
            URL url = new URL(baseUrl);
            String testUrl;
            if (url.getPort() != -1) {
                testUrl = url.getProtocol() + "://" + url.getHost() + ":" + url.getPort() + "/";
            } else {
                testUrl = baseUrl;
            }

            Log.d("UrlManager", "测试URL开始: " + testUrl);

            HttpRequestBuilder requestBuilder = new HttpRequestBuilder(1);
            requestBuilder.url(testUrl);
            HttpRequest request = requestBuilder.build();

            HttpClient client = UrlManager.httpClient;
            CallExecutor call = new CallExecutor(client, request);
            try (HttpResponse response = call.execute()) {
                Log.d("UrlManager", "测试URL返回: " + baseUrl + ", 响应时间: " + response.toString());
                // Elapsed time is taken once the response arrives; the body is never read.
                long elapsed = System.currentTimeMillis() - startTime;
                // only a 2xx answer counts as reachable; anything else stays -1
                if (200 <= response.code && response.code < 300) {
                    Log.d("UrlManager", "测试URL成功: " + baseUrl + ", 响应时间: " + elapsed + "ms");
                    responseTime = elapsed;
                }
            }
        } catch (Exception e) {
            // A malformed URL or a network error is caught here too and gives -1, so the caller
            // gets a result for every index.
            Log.d("UrlManager", "测试URL失败: " + baseUrl + ", 错误: " + e.getMessage());
            responseTime = -1;
        }

        ProbeResult result = new ProbeResult();
        result.url = baseUrl;
        result.elapsedMillis = responseTime;
        return result;
    }
}
