/*
 * Keeps link navigation out of the WebView. Both overloads of shouldOverrideUrlLoading log each
 * link request, turn it into a VIEW intent, start it in another app and return true, so the page
 * never navigates itself. kind picks the owner type as in ExternalDownloadListener: 0 means a
 * MainActivity, and any other value means a PopupChromeClient whose activity is used. Only kind 0
 * logs page start and finish, and only kind 0 handles SSL errors itself; other kinds pass them to
 * the default WebViewClient handling.
 */
package app.url;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.okf_jweb.MainActivity;

public final class PageWebViewClient extends WebViewClient {
    public final int kind;
    public final Object owner;

    public PageWebViewClient(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (kind) {
            case 0:
                Log.d("WebView", "页面加载完成: " + url);
                super.onPageFinished(view, url);
                return;
            default:
                super.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (kind) {
            case 0:
                Log.d("WebView", "开始加载页面: " + url);
                super.onPageStarted(view, url, favicon);
                return;
            default:
                super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // For kind 0, cancelling the handler stops the load on any certificate error instead of
        // proceeding.
        switch (kind) {
            case 0:
                Log.d("WebView", "收到SSL错误: " + error.toString());
                handler.cancel();
                return;
            default:
                super.onReceivedSslError(view, handler, error);
        }
    }

    /** Starts the intent in another app; when no app takes it, it is only logged. */
    static void startOutside(MainActivity activity, Intent intent) {
        // Only ActivityNotFoundException is caught; any other exception from startActivity still
        // reaches the caller.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("WebView", "没有应用可以打开: " + intent.getData());
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (kind) {
            case 0:
                String url = request.getUrl().toString();
                Log.d("WebView", "主页面导航请求1: " + request.getUrl().toString());
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startOutside((MainActivity) owner, intent);
                break;
            default:
                String url1 = request.getUrl().toString();
                Log.d("WebView", "主页面导航请求1: " + request.getUrl().toString());
                Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(url1));
                startOutside(((PopupChromeClient) owner).activity, intent2);
        }
        // Returning true tells WebView the app has handled the URL, so WebView does not load it.
        return true;
    }

    /**
     * This String overload is the older, deprecated callback, and it does the same as the request
     * overload above.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (kind) {
            case 0:
                Log.d("WebView", "主页面导航请求2: " + url);
                Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startOutside((MainActivity) owner, i);
                break;
            default:
                Log.d("WebView", "主页面导航请求2: " + url);
                Intent i2 = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startOutside(((PopupChromeClient) owner).activity, i2);
        }
        return true;
    }
}
