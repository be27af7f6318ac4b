/*
 * Keeps content clear of the system bars by setting the view's padding to the system window insets
 * each time insets are applied.
 */
package insets;

import android.view.View;
import android.view.WindowInsets;

/** Pads the view by the system-bar insets. */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    @Override
    @SuppressWarnings("deprecation")
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        // Returned unconsumed, so child views still receive the same insets.
        return insets;
    }
}
