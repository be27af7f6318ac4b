package app.network;

import Z0.u_2;

import e1.d_2;

import g1.D_2;
import g1.a_2;
import g1.b_2;

import java.io.IOException;

public final class Exchange {
  public final CallExecutor owner;
  public final ExchangeFinder finder;
  public final d_2 codec;
  public final RealConnection connection;
  public boolean failed;

  public Exchange(
      CallExecutor owner,
      ExchangeFinder finder,
      d_2 codec) {
    this.owner = owner;
    this.finder = finder;
    this.codec = codec;
    this.connection = codec.f();
  }

  public final u_2 readResponseHeaders(
          boolean expectContinue) {
    try {
      u_2 result = codec.e(expectContinue);
      if (result != null) {
        result.m = this;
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
    RealConnection connection = this.codec.f();
    CallExecutor call = this.owner;

    synchronized(connection) {
      if (e instanceof D_2) {
        if (((D_2)e).a == b_2.REFUSED_STREAM) {
          ++connection.refusedStreamCount;
          if (connection.refusedStreamCount > 1) {
            connection.noNewExchanges = true;
            ++connection.routeFailureCount;
          }
        } else if (((D_2)e).a != b_2.CANCEL || !call.canceled) {
          connection.noNewExchanges = true;
          ++connection.routeFailureCount;
        }
      } else if (connection.http2Connection == null || e instanceof a_2) {
        connection.noNewExchanges = true;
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
