package e1;

import app.network.CallExecutor;
import app.network.Exchange;

import common.HttpRequest;

import http.HttpResponse;

import Z0.Interceptor;

import java.io.IOException;
import java.util.List;

/** Stand-in for the app's obfuscated interceptor chain: the call, its request and timeouts (ms). */
public final class RealInterceptorChain {
    public final CallExecutor call;
    public final List<Interceptor> interceptors;
    public final int index;
    public final Exchange exchange;
    public final HttpRequest request;
    public final int connectTimeoutMillis;
    public final int readTimeoutMillis;
    public final int writeTimeoutMillis;

    public RealInterceptorChain(CallExecutor call, List<Interceptor> interceptors, int index, Exchange exchange,
            HttpRequest request, int connectTimeoutMillis, int readTimeoutMillis, int writeTimeoutMillis) {
        this.call = call;
        this.interceptors = interceptors;
        this.index = index;
        this.exchange = exchange;
        this.request = request;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.writeTimeoutMillis = writeTimeoutMillis;
    }

    /** A copy of chain; index (mask bit 1), exchange (2) and request (4) are replaced where their bit is clear. */
    public static RealInterceptorChain copy(RealInterceptorChain chain, int index, Exchange exchange, HttpRequest request, int mask) {
        return new RealInterceptorChain(chain.call, chain.interceptors,
                (mask & 1) == 0 ? index : chain.index,
                (mask & 2) == 0 ? exchange : chain.exchange,
                (mask & 4) == 0 ? request : chain.request,
                chain.connectTimeoutMillis, chain.readTimeoutMillis, chain.writeTimeoutMillis);
    }

    /** Runs the interceptor at index with the chain that follows it. */
    public HttpResponse proceed(HttpRequest request) throws IOException {
        return interceptors.get(index).intercept(copy(this, index + 1, null, request, 2));
    }
}
