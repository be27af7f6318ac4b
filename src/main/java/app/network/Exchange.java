/*
 * Wraps one request/response exchange over a codec's connection and records I/O failures both with
 * the ExchangeFinder and on the connection itself. Reading response headers sends any IOException
 * through trackFailure before rethrowing it. That marks the exchange as failed and may stop the
 * connection from taking new exchanges.
 */
package app.network;

import Z0.ResponseBuilder;

import e1.Http1ExchangeCodec;

import g1.ConnectionShutdownException;
import g1.ErrorCode;
import g1.StreamResetException;

import java.io.IOException;

public final class Exchange {
  public final CallExecutor owner;
  public final ExchangeFinder finder;
  public final Http1ExchangeCodec codec;
  public final RealConnection connection;
  public boolean failed;

  public Exchange(
      CallExecutor owner,
      ExchangeFinder finder,
      Http1ExchangeCodec codec) {
    this.owner = owner;
    this.finder = finder;
    this.codec = codec;
    this.connection = codec.getConnection();
  }

  public final ResponseBuilder readResponseHeaders(
          boolean expectContinue) {
    try {
      ResponseBuilder result = codec.readResponseHeaders(expectContinue);
      // A null result is returned without being bound to this exchange.
      if (result != null) {
        result.exchange = this;
      }
      return result;
    } catch (Exception e) {
      if (e instanceof IOException) {
        trackFailure((IOException) e);
      }
      throw sneakyThrow(e);
    }
  }

  public final void trackFailure(IOException e) {
    this.failed = true;
    finder.trackFailure(e);
    RealConnection connection = this.codec.getConnection();
    CallExecutor call = this.owner;

    // The connection's counters and flags change only while holding its monitor.
    synchronized(connection) {
      if (e instanceof StreamResetException) {
        if (((StreamResetException)e).errorCode == ErrorCode.REFUSED_STREAM) {
          // A refused stream is tolerated once: the first raises refusedStreamCount to 1 and
          // changes nothing else, and the second (count 2) closes the connection to new exchanges
          // and counts a route failure.
          ++connection.refusedStreamCount;
          if (connection.refusedStreamCount > 1) {
            connection.noNewExchanges = true;
            ++connection.routeFailureCount;
          }
        } else if (((StreamResetException)e).errorCode != ErrorCode.CANCEL || !call.canceled) {
          connection.noNewExchanges = true;
          ++connection.routeFailureCount;
        }
      } else if (connection.http2Connection == null || e instanceof ConnectionShutdownException) {
        connection.noNewExchanges = true;
        // The route is reported through connectFailed only if the connection never had a success
        // (successCount 0).
        if (connection.successCount == 0) {
          RealConnection.connectFailed(call.client, connection.route, e);
          ++connection.routeFailureCount;
        }
      }

    }
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
