package a1;

import java.util.concurrent.TimeUnit;

/** Stand-in for the app's obfuscated duration helper. */
public final class Durations {
    /** The given seconds in milliseconds. */
    public static int secondsToMillis(long seconds) {
        return (int) TimeUnit.SECONDS.toMillis(seconds);
    }
}
