package androidx.activity;

import android.view.View;
import android.view.Window;

/** Stand-in for the obfuscated androidx.activity edge-to-edge of API 29: no forced bar contrast. */
public class s_2 extends r_2 {
    @Override
    public void setUp(D_2 statusBarStyle, D_2 navigationBarStyle, Window window, View view,
                   boolean statusBarIsDark, boolean navigationBarIsDark) {
        super.setUp(statusBarStyle, navigationBarStyle, window, view, statusBarIsDark, navigationBarIsDark);
        window.setStatusBarContrastEnforced(false);
        // Navigation-bar contrast is always turned off in this stub, unlike the API 29 level of
        // androidx.activity, which keeps it enforced when the navigation-bar style follows the
        // system night mode.
        window.setNavigationBarContrastEnforced(false);
    }
}
