/*
 * Runs one HTTP request as a call: execute creates a fresh ExchangeFinder for the request's URL,
 * then passes the request down a two-step interceptor chain that connects first and then writes
 * the request and reads the response. The public fields are the call's shared state, which the
 * chain and its interceptors read and update; execute must run before anything that needs
 * exchangeFinder.
 */
package app.network;

import common.HttpRequest;

import e1.RealInterceptorChain;

import http.HttpClient;
import http.HttpResponse;

import java.io.IOException;
import java.util.Arrays;

/** One HTTP call: runs its request through the interceptors and holds the exchange state. */
public final class CallExecutor {
  public final HttpClient client;
  public final HttpRequest request;
  /** Finds the connection for the exchange. */
  public ExchangeFinder exchangeFinder;
  /** The exchange, as the interceptors and as the call see it. */
  public Exchange interceptorScopedExchange;
  public Exchange exchange;
  /** Whether the request body and the response body are open. */
  public boolean requestBodyOpen;
  public boolean responseBodyOpen;
  /** Whether the call still expects exchanges. */
  public boolean expectMoreExchanges;
  /** Whether the call was canceled. */
  public volatile boolean canceled;

  public CallExecutor(HttpClient client, HttpRequest request) {
    this.client = client;
    this.request = request;
  }

  public final HttpResponse execute() throws IOException {
    // A new finder for each execute, so the route picked by an earlier execute is not kept; failed
    // routes are recorded on the client instead.
    exchangeFinder = new ExchangeFinder(client, request.url);
    expectMoreExchanges = true;
    // The chain starts at index 0 with no exchange, and CallServerInterceptor uses chain.exchange
    // at once, so it has to stay after ConnectInterceptor in this list.
    RealInterceptorChain chain = new RealInterceptorChain(this, Arrays.asList(ConnectInterceptor.INSTANCE, new CallServerInterceptor()),
        0, null, request, client.connectTimeoutMillis, client.readTimeoutMillis, 0);
    return chain.proceed(request);
  }
}
