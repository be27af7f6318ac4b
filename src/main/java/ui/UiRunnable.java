/*
 * Runs a UI-thread action chosen by kind; only kind 8 has one, a long toast shown on the
 * callback's target.
 */
package ui;

import android.content.Context;
import android.widget.Toast;

import callback.UrlCallback;

/** kind 8 tells the user that no URL is available. */
public final class UiRunnable implements Runnable {
    public final int kind;
    public final UrlCallback callback;

    public UiRunnable(int kind, UrlCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (kind == 8) {
            // callback.target must be a Context; any kind other than 8 does nothing.
            Toast.makeText((Context) callback.target, "没有可用的URL", Toast.LENGTH_LONG).show();
        }
    }
}
