package J0;

/** Stand-in for the obfuscated androidx.startup exception: unchecked, wraps the cause. */
public final class d_2 extends RuntimeException {
    public d_2(Throwable cause) {
        super(cause);
    }
}
