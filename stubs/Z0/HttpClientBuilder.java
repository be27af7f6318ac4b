package Z0;

/** Stand-in for the app's obfuscated HTTP client builder: timeouts in milliseconds and retry flag. */
public final class HttpClientBuilder {
    public int connectTimeout;
    public int readTimeout;
    /** Whether a failed connect goes on to the host's next address. */
    public boolean retryOnConnectionFailure = true;
}
