/*
 * Handles the confirm button of the upgrade dialog. It clears the activity's WebView cache and
 * reloads the page, records version as the web version through updateChecker, and clears
 * updateDialogShowing. It then dismisses the dialog and drops the activity's reference to it, so a
 * later prompt can be built.
 */
package app.url;

import android.content.DialogInterface;
import android.util.Log;
import android.webkit.WebView;

import com.example.okf_jweb.MainActivity;

public final class UpgradeConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String version;

    public UpgradeConfirmListener(MainActivity activity, String version) {
        this.activity = activity;
        this.version = version;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        Log.d("MainActivity", "用户确认升级");
        activity.clearWebViewCache();
        WebView webView = activity.webView;
        if (webView != null) {
            webView.reload();
        }
        UrlManager updateChecker = activity.updateChecker;
        if (updateChecker != null) {
            String version = this.version;
            updateChecker.saveWebVersion(version);
            updateChecker.updateDialogShowing = false;
            Log.d("UrlManager", "用户确认升级，版本已更新为: " + version);
        }
        dialog.dismiss();
        activity.dialog = null;
    }
}
