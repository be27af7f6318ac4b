package f;

import android.app.ActionBar;
import android.app.Activity;

/** Stand-in for the app's obfuscated activity base: an Activity whose j() gives its action bar. */
public class i_2 extends Activity {
    private K_2 actionBar;

    /** The window's action bar, or null when the theme has none. */
    public K_2 j() {
        ActionBar bar = getActionBar();
        if (actionBar == null && bar != null) {
            actionBar = new K_2(bar);
        }
        return actionBar;
    }
}
