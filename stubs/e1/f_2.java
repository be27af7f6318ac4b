package e1;

import app.network.CallExecutor;
import app.network.Exchange;

import common.HttpRequest;

import http.HttpResponse;

import Z0.p_2;

import java.io.IOException;
import java.util.List;

/** Stand-in for the app's obfuscated interceptor chain: the call, its request and timeouts (ms). */
public final class f_2 {
    public final CallExecutor a;
    public final List<p_2> interceptors;
    public final int index;
    public final Exchange exchange;
    public final HttpRequest e;
    /** Connect, read and write timeouts. */
    public final int f;
    public final int g;
    public final int h;

    public f_2(CallExecutor call, List<p_2> interceptors, int index, Exchange exchange,
               HttpRequest request, int connectTimeout, int readTimeout, int writeTimeout) {
        this.a = call;
        this.interceptors = interceptors;
        this.index = index;
        this.exchange = exchange;
        this.e = request;
        this.f = connectTimeout;
        this.g = readTimeout;
        this.h = writeTimeout;
    }

    /** A copy of chain; index (mask bit 1), exchange (2) and request (4) are replaced where their bit is clear. */
    public static f_2 a(f_2 chain, int index, Exchange exchange, HttpRequest request, int mask) {
        return new f_2(chain.a, chain.interceptors,
                (mask & 1) == 0 ? index : chain.index,
                (mask & 2) == 0 ? exchange : chain.exchange,
                (mask & 4) == 0 ? request : chain.e,
                chain.f, chain.g, chain.h);
    }

    /** Runs the interceptor at index with the chain that follows it. */
    public HttpResponse b(HttpRequest request) throws IOException {
        return interceptors.get(index).a(a(this, index + 1, null, request, 2));
    }
}
