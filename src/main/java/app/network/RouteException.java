/*
 * Thrown by ExchangeFinder when no route connects, carrying the first connect failure as its cause
 * and any later failures as suppressed exceptions on it.
 */
package app.network;

import java.io.IOException;

/** No route could be connected; firstConnectException is the first failure. */
public final class RouteException extends IOException {
  public final IOException firstConnectException;

  public RouteException(IOException firstConnectException) {
    super(firstConnectException);
    this.firstConnectException = firstConnectException;
  }
}
