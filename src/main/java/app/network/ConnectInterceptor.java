/*
 * Acquires a healthy connection for a call, wraps its codec in an Exchange that is published on
 * the call, and hands the request to the next interceptor through a copied chain. The call's state
 * flags are checked, and later set, while holding the call's monitor, so a call can have only one
 * open exchange at a time. Connection failures are reported to the ExchangeFinder before they
 * propagate.
 */
package app.network;

import Z0.Interceptor;
import http.HttpClient;
import http.HttpResponse;

import e1.Http1ExchangeCodec;
import e1.RealInterceptorChain;

import java.io.IOException;

/** Opens a connection to the target server and proceeds to the next interceptor. */
public final class ConnectInterceptor implements Interceptor {
  public static final ConnectInterceptor INSTANCE = new ConnectInterceptor();

  @Override
  public final HttpResponse intercept(RealInterceptorChain chain) {
    try {
      CallExecutor call = chain.call;
      synchronized (call) {
        if (!call.expectMoreExchanges) {
          throw new IllegalStateException("released");
        }
        if (call.responseBodyOpen) {
          throw new IllegalStateException("Check failed.");
        }
        if (call.requestBodyOpen) {
          throw new IllegalStateException("Check failed.");
        }
      }
      ExchangeFinder exchangeFinder = call.exchangeFinder;
      HttpClient client = call.client;
      // Only GET skips the extensive checks, so any other method, e.g. POST, passes true.
      boolean doExtensiveHealthChecks = !"GET".equals(chain.request.method);

      // 查找可用连接并创建编解码器
      Http1ExchangeCodec codec;
      try {
        codec = exchangeFinder.findHealthyConnection(chain.connectTimeoutMillis, chain.readTimeoutMillis,
            chain.writeTimeoutMillis, client.retryOnConnectionFailure, doExtensiveHealthChecks).newCodec(client, chain);
      } catch (RouteException e) {
        // A RouteException is recorded by its first connect failure and then rethrown as is.
        exchangeFinder.trackFailure(e.firstConnectException);
        throw e;
      } catch (Exception e) {
        // Only IOExceptions are recorded and rewrapped as a RouteException; any other exception is
        // rethrown unchanged.
        if (!(e instanceof IOException)) {
          throw e;
        }
        exchangeFinder.trackFailure((IOException) e);
        throw new RouteException((IOException) e);
      }
      Exchange exchange = new Exchange(call, exchangeFinder, codec);
      call.interceptorScopedExchange = exchange;
      call.exchange = exchange;
      // Both body flags are set together, so the checks above reject a second connect on this call
      // until they are cleared.
      synchronized (call) {
        call.requestBodyOpen = true;
        call.responseBodyOpen = true;
      }
      // Cancellation is checked only after the exchange is published on the call, so a canceled
      // call still has it recorded there.
      if (call.canceled) {
        throw new IOException("Canceled");
      }
      // 交给下一个拦截器
      return RealInterceptorChain.copy(chain, 0, exchange, null, 61).proceed(chain.request);
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
