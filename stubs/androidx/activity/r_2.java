package androidx.activity;

import android.view.Window;
import android.view.WindowManager;

/** Stand-in for the obfuscated androidx.activity edge-to-edge of API 28: content under the cutout. */
public class r_2 extends h1.EdgeToEdgeImpl {
    @Override
    public void adjustLayoutInDisplayCutoutMode(Window window) {
        window.getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
