package f;

import android.app.Activity;

/** Stand-in for the app's obfuscated activity base: an Activity that gives its action bar. */
public class AppCompatActivity extends Activity {
    private ActionBar actionBar;

    /** The window's action bar, or null when the theme has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (actionBar == null && bar != null) {
            actionBar = new ActionBar(bar);
        }
        return actionBar;
    }
}
