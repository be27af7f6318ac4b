package app.network;

import Z0.u_2;

import app.network.e_2;
import app.network.CallExecutor;
import app.network.k_2;

import e1.d_2;

import g1.D_2;
import g1.a_2;
import g1.b_2;

import java.io.IOException;

public final class Exchange {
  public final CallExecutor owner;
  public final e_2 finder;
  public final d_2 codec;
  public final k_2 connection;
  public boolean failed;

  public Exchange(
      CallExecutor owner,
      e_2 finder,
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
    finder.c(e);
    k_2 connection = this.codec.f();
    CallExecutor call = this.owner;

    synchronized(connection) {
      if (e instanceof D_2) {
        if (((D_2)e).a == b_2.REFUSED_STREAM) {
          ++connection.n;
          if (connection.n > 1) {
            connection.j = true;
            ++connection.l;
          }
        } else if (((D_2)e).a != b_2.CANCEL || !call.m) {
          connection.j = true;
          ++connection.l;
        }
      } else if (connection.g_2 == null || e instanceof a_2) {
        connection.j = true;
        if (connection.m == 0) {
          k_2.d(call.a, connection.b, e);
          ++connection.l;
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
