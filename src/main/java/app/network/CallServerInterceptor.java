package app.network;

import Z0.p_2;
import Z0.u_2;

import e1.f_2;

import http.HttpResponse;
import http.ResponseBody;

import java.io.IOException;

/** The last interceptor: writes the request through the exchange's codec and reads the response. */
public final class CallServerInterceptor implements p_2 {
  @Override
  public final HttpResponse a(f_2 chain) throws IOException {
    Exchange exchange = chain.exchange;
    try {
      exchange.codec.writeRequest(chain.e);
    } catch (IOException e) {
      exchange.trackFailure(e);
      throw e;
    }
    u_2 builder = exchange.readResponseHeaders(false);
    exchange.connection.successCount++;
    builder.body = new ResponseBody(exchange.codec);
    return builder.build();
  }
}
