package app.network;

import Z0.p_2;
import http.HttpClient;
import http.HttpResponse;

import app.network.e_2;
import app.network.CallExecutor;
import app.network.m_2;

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
        if (!call.l) {
          throw new IllegalStateException("released");
        }
        if (call.k) {
          throw new IllegalStateException("Check failed.");
        }
        if (call.j) {
          throw new IllegalStateException("Check failed.");
        }
      }
      e_2 exchangeFinder = call.g;
      HttpClient client = call.a;
      boolean doExtensiveHealthChecks = !"GET".equals(chain.e.b);

      // 查找可用连接并创建编解码器
      d_2 codec;
      try {
        codec = exchangeFinder.a(chain.f, chain.g, chain.h, client.f, doExtensiveHealthChecks).j(client, chain);
      } catch (m_2 e) {
        exchangeFinder.c(e.b);
        throw e;
      } catch (Exception e) {
        if (!(e instanceof IOException)) {
          throw e;
        }
        exchangeFinder.c((IOException) e);
        throw new m_2((IOException) e);
      }
      Exchange exchange = new Exchange(call, exchangeFinder, codec);
      call.i = exchange;
      call.n = exchange;
      synchronized (call) {
        call.j = true;
        call.k = true;
      }
      if (call.m) {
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
