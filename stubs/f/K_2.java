package f;

import android.app.ActionBar;

/** Stand-in for the app's obfuscated action bar: s tells that the app hid it, w applies that. */
public final class K_2 {
    public final ActionBar bar;
    public boolean s;

    public K_2(ActionBar bar) {
        this.bar = bar;
    }

    public void w(boolean fromSystem) {
        if (s) {
            bar.hide();
        } else {
            bar.show();
        }
    }
}
