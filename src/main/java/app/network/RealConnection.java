/*
 * Holds one connected socket to a route with per-connection counters, hands out an HTTP/1.1 codec
 * over it, and records connect failures on the client so that ExchangeFinder tries those routes
 * last.
 */
package app.network;

import e1.Http1ExchangeCodec;
import e1.RealInterceptorChain;

import http.HttpClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** A connection to one route, speaking HTTP/1.1. */
public final class RealConnection {
  public final InetSocketAddress route;
  public final Socket socket;
  /** The HTTP/2 link: always null, as only HTTP/1.1 is spoken. */
  public Object http2Connection;
  /** No new exchanges on this connection. */
  public boolean noNewExchanges;
  /** Route failures, successful exchanges and refused streams. */
  public int routeFailureCount;
  /**
   * Incremented by CallServerInterceptor each time response headers are read on this connection.
   */
  public int successCount;
  public int refusedStreamCount;

  public RealConnection(InetSocketAddress route, Socket socket) {
    this.route = route;
    this.socket = socket;
  }

  /** The HTTP/1.1 codec; ExchangeFinder has already set the read timeout on the socket. */
  public final Http1ExchangeCodec newCodec(HttpClient client, RealInterceptorChain chain) throws IOException {
    return new Http1ExchangeCodec(this);
  }

  /** Records a failed route on the client, so that it is tried last from now on. */
  public static void connectFailed(HttpClient client, InetSocketAddress route, IOException e) {
    // The exception is not kept, only the route; ExchangeFinder removes the route again once it
    // connects.
    client.failedRoutes.add(route);
  }
}
