/*
 * Ends the interceptor chain by sending the request through the exchange's codec and turning the
 * response headers into a response whose body is read later through that same codec.
 */
package app.network;

import Z0.Interceptor;
import Z0.ResponseBuilder;

import e1.RealInterceptorChain;

import http.HttpResponse;
import http.ResponseBody;

import java.io.IOException;

/** The last interceptor: writes the request through the exchange's codec and reads the response. */
public final class CallServerInterceptor implements Interceptor {
  @Override
  public final HttpResponse intercept(RealInterceptorChain chain) throws IOException {
    Exchange exchange = chain.exchange;
    try {
      exchange.codec.writeRequest(chain.request);
    } catch (IOException e) {
      // A write failure is reported to the exchange so it can be recorded, and then the same
      // exception is rethrown unchanged.
      exchange.trackFailure(e);
      throw e;
    }
    ResponseBuilder builder = exchange.readResponseHeaders(false);
    // Counted only after the headers have come back; the body is not read here.
    exchange.connection.successCount++;
    builder.body = new ResponseBody(exchange.codec);
    return builder.build();
  }
}
