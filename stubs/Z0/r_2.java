package Z0;

/** Stand-in for the app's obfuscated HTTP client builder: timeouts in milliseconds and retry flag. */
public final class r_2 {
    /** Connect timeout. */
    public int r;
    /** Read timeout. */
    public int s;
    /** Whether a failed connect goes on to the host's next address. */
    public boolean f = true;
}
