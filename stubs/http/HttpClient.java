package http;

import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import Z0.HttpClientBuilder;

/** Stand-in for the app's obfuscated HTTP client: its timeouts, retry flag and failed routes. */
public final class HttpClient {
    public final int connectTimeoutMillis;
    public final int readTimeoutMillis;
    /** Whether a failed connect goes on to the host's next address. */
    public final boolean retryOnConnectionFailure;
    /** Routes that failed before; they are tried last. */
    public final Set<InetSocketAddress> failedRoutes = ConcurrentHashMap.newKeySet();

    public HttpClient(HttpClientBuilder builder) {
        connectTimeoutMillis = builder.connectTimeout;
        readTimeoutMillis = builder.readTimeout;
        retryOnConnectionFailure = builder.retryOnConnectionFailure;
    }
}
