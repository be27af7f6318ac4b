package h1;

import android.os.Build;
import android.os.Trace;
import android.view.View;
import android.view.Window;

import androidx.activity.D_2;

/**
 * Stand-in for an obfuscated library class: the edge-to-edge base of androidx.activity, which the
 * same class also answers whether tracing is on.
 */
public class EdgeToEdgeImpl {
    public static boolean isTracingEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Trace.isEnabled();
    }

    /** Lays the window out behind the system bars and colours the bars from their styles. */
    public void setUp(D_2 statusBarStyle, D_2 navigationBarStyle, Window window, View view,
                   boolean statusBarIsDark, boolean navigationBarIsDark) {
        // The edge-to-edge base in androidx.activity leaves setUp empty and lets each API level do
        // the work, whereas this stub lays the window out and colours both bars here for every
        // level.
        int flags = view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (!statusBarIsDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (!navigationBarIsDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        view.setSystemUiVisibility(flags);
        window.setStatusBarColor(statusBarStyle.scrim(statusBarIsDark));
        window.setNavigationBarColor(navigationBarStyle.scrim(navigationBarIsDark));
    }

    /** What a level adds to the window; nothing here. */
    public void adjustLayoutInDisplayCutoutMode(Window window) {
    }
}
