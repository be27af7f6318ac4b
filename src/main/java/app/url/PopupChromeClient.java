/*
 * Handles page requests for new windows by building a fresh WebView with JavaScript, DOM storage
 * and multiple windows enabled. The new WebView gets kind-1 PageWebViewClient and
 * ExternalDownloadListener instances, so its links and downloads also go to outside apps.
 */
package app.url;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.example.okf_jweb.MainActivity;

public final class PopupChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public PopupChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView webView = new WebView(view.getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        webView.setWebViewClient(new PageWebViewClient(1, this));
        webView.setDownloadListener(new ExternalDownloadListener(1, this));
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(webView);
        // Sending resultMsg delivers the new WebView, set on its WebViewTransport, to the opener;
        // returning true confirms that a window was created.
        resultMsg.sendToTarget();
        return true;
    }
}
