package J0;

/** Stand-in for the obfuscated androidx.startup exception: unchecked, wraps the cause. */
public final class StartupException extends RuntimeException {
    public StartupException(Throwable cause) {
        super(cause);
    }
}
