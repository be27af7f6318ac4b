package app.network;

import Z0.p_2;
import http.HttpClient;
import http.HttpResponse;

import e1.d_2;
import e1.f_2;

import java.io.IOException;

/** Opens a connection to the target server and proceeds to the next interceptor. */
public final class ConnectInterceptor implements p_2 {
  public static final ConnectInterceptor INSTANCE = new ConnectInterceptor();

  @Override
  public final HttpResponse a(f_2 chain) {
    try {
      CallExecutor call = chain.a;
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
      boolean doExtensiveHealthChecks = !"GET".equals(chain.e.b);

      // 查找可用连接并创建编解码器
      d_2 codec;
      try {
        codec = exchangeFinder.findHealthyConnection(chain.f, chain.g, chain.h, client.f, doExtensiveHealthChecks).newCodec(client, chain);
      } catch (RouteException e) {
        exchangeFinder.trackFailure(e.firstConnectException);
        throw e;
      } catch (Exception e) {
        if (!(e instanceof IOException)) {
          throw e;
        }
        exchangeFinder.trackFailure((IOException) e);
        throw new RouteException((IOException) e);
      }
      Exchange exchange = new Exchange(call, exchangeFinder, codec);
      call.interceptorScopedExchange = exchange;
      call.exchange = exchange;
      synchronized (call) {
        call.requestBodyOpen = true;
        call.responseBodyOpen = true;
      }
      if (call.canceled) {
        throw new IOException("Canceled");
      }
      // 交给下一个拦截器
      return f_2.a(chain, 0, exchange, null, 61).b(chain.e);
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
