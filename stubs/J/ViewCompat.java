package J;

import android.view.View;

/** Stand-in for the obfuscated androidx.core view helper. */
public final class ViewCompat {
    public static void setOnApplyWindowInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        // The platform listener is set straight on the view, unlike androidx ViewCompat, which
        // takes its own listener type that receives WindowInsetsCompat.
        view.setOnApplyWindowInsetsListener(listener);
    }
}
