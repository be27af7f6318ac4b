/*
 * Hands WebView downloads to another app. Each download URL becomes a VIEW intent in the browsable
 * category and is started through PageWebViewClient.startOutside, so a missing handler is only
 * logged.
 */
package app.url;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.DownloadListener;

import com.example.okf_jweb.MainActivity;

public final class ExternalDownloadListener implements DownloadListener {
    public final int kind;
    public final Object target;

    public ExternalDownloadListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Kind 0 treats target as the MainActivity itself. Any other kind treats it as a
        // PopupChromeClient and uses its activity, so a kind that does not match its target fails
        // the cast with ClassCastException.
        switch (kind) {
            case 0: {
                Log.d("WebView", "onDownloadStart: " + url);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                intent.addCategory("android.intent.category.BROWSABLE");
                PageWebViewClient.startOutside((MainActivity) target, intent);
                return;
            }
            default: {
                Log.d("WebView", "onDownloadStart: " + url);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                intent.addCategory("android.intent.category.BROWSABLE");
                PageWebViewClient.startOutside(((PopupChromeClient) target).activity, intent);
            }
        }
    }
}
