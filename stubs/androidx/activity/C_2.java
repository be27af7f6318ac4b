package androidx.activity;

import android.content.res.Configuration;
import android.content.res.Resources;

import kotlin.jvm.functions.Function1;

/** Stand-in for the obfuscated androidx.activity dark-mode detector. */
public final class C_2 {
    /** Tells from the Resources whether night mode is on. */
    public static final Function1<Resources, Boolean> a = resources -> (resources.getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
}
