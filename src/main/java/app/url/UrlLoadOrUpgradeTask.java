/*
 * Runs one of two UI actions for a UrlCallback whose target is the MainActivity, chosen by kind.
 * Kind 0 swaps the progress view for the WebView, loads url and starts the update checker's
 * version check. Any other kind treats url as a version string and shows a non-cancelable upgrade
 * prompt.
 */
package app.url;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import callback.UrlCallback;

import com.example.okf_jweb.MainActivity;

import dialog.DialogParams;

import common.DialogBuilder;

public final class UrlLoadOrUpgradeTask implements Runnable {
    public final int kind;
    public final UrlCallback owner;
    public final String url;

    public UrlLoadOrUpgradeTask(UrlCallback owner, String url, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) owner.target;
                if (activity.progressView != null) {
                    activity.progressView.setVisibility(View.GONE);
                }

                if (activity.webView != null) {
                    activity.webView.setVisibility(View.VISIBLE);
                }
                final String url = this.url;
                Log.d("WebView", "准备加载URL: ".concat(url));
                // Unlike the visibility steps above, webView and updateChecker are used without
                // null checks, so both must already exist when kind 0 runs.
                activity.webView.loadUrl(url);

                activity.updateChecker.startVersionCheck();
                return;
            }
            default: {
                MainActivity activity = (MainActivity) owner.target;
                Dialog dialog1 = activity.dialog;
                // Only one upgrade dialog is shown at a time. A new one is built only when
                // activity.dialog is null or no longer showing, and it is stored there so later
                // runs skip.
                if (dialog1 == null || !dialog1.isShowing()) {
                    DialogBuilder builder = new DialogBuilder(activity);
                    DialogParams p = builder.params;
                    p.title = "版本更新";
                    String url = this.url;
                    p.message = "发现新版本 " + url + "，需要立即更新！";
                    // With cancelable off and only a positive button, UpgradeConfirmListener is
                    // the dialog's sole handler.
                    p.cancelable = false;
                    UpgradeConfirmListener listener = new UpgradeConfirmListener(activity, url);
                    p.positiveButtonText = "立即升级";
                    p.positiveButtonListener = listener;
                    Dialog dialog = builder.create();
                    activity.dialog = dialog;
                    dialog.show();
                    Log.d("MainActivity", "升级对话框已显示");
                } else {
                    Log.d("MainActivity", "升级对话框已显示，跳过");
                }
            }
        }
    }
}
