package androidx.activity;

import android.content.res.Resources;

import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the obfuscated androidx.activity system-bar style: its light and dark scrims. The
 * caller applies the dark-mode detector itself.
 */
public final class D_2 {
    public final int lightScrim;
    public final int darkScrim;

    public D_2(int lightScrim, int darkScrim, Function1<Resources, Boolean> detectDarkMode) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
    }

    public int scrim(boolean isDark) {
        return isDark ? darkScrim : lightScrim;
    }
}
