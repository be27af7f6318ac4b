/*
 * Passes a URL from background work to MainActivity by posting an UrlLoadOrUpgradeTask to the
 * activity's UI thread.
 */
package callback;

import app.url.UrlLoadOrUpgradeTask;

import com.example.okf_jweb.MainActivity;

/** Hands a chosen URL to the activity, which loads it on the UI thread. */
public final class UrlCallback {
    public final int kind;
    public final Object target;

    public UrlCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * target must be a MainActivity, else the cast throws ClassCastException; kind is not read
     * here.
     */
    public final void onUrlReady(String url) {
        ((MainActivity) target).runOnUiThread(new UrlLoadOrUpgradeTask(this, url, 0));
    }
}
