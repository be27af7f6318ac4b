package androidx.activity;

import android.view.Window;
import android.view.WindowManager;

/** Stand-in for the obfuscated androidx.activity edge-to-edge of API 30 and up. */
public final class t_2 extends s_2 {
    @Override
    public void adjustLayoutInDisplayCutoutMode(Window window) {
        window.getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
