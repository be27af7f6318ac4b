package a1;

import java.util.concurrent.TimeUnit;

/** Stand-in for the app's obfuscated duration helper. */
public final class b_2 {
    /** The given seconds in milliseconds. */
    public static int b(long seconds) {
        return (int) TimeUnit.SECONDS.toMillis(seconds);
    }
}
