package J;

import android.view.View;

/** Stand-in for the obfuscated androidx.core view helper. */
public final class D_2 {
    public static void u(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
