package app.network;

import common.HttpRequest;

import e1.f_2;

import http.HttpClient;
import http.HttpResponse;

import java.io.IOException;
import java.util.Arrays;

/** One HTTP call: runs its request through the interceptors and holds the exchange state. */
public final class CallExecutor {
  public final HttpClient a;
  public final HttpRequest request;
  /** Finds the connection for the exchange. */
  public e_2 g;
  /** The exchange, as the interceptors and as the call see it. */
  public Exchange i;
  public Exchange n;
  /** Whether the request body and the response body are open. */
  public boolean j;
  public boolean k;
  /** Whether the call still expects exchanges. */
  public boolean l;
  /** Whether the call was canceled. */
  public volatile boolean m;

  public CallExecutor(HttpClient client, HttpRequest request) {
    this.a = client;
    this.request = request;
  }

  public final HttpResponse execute() throws IOException {
    g = new e_2(a, request.url);
    l = true;
    f_2 chain = new f_2(this, Arrays.asList(ConnectInterceptor.INSTANCE, new CallServerInterceptor()),
        0, null, request, a.connectTimeoutMillis, a.readTimeoutMillis, 0);
    return chain.b(request);
  }
}
