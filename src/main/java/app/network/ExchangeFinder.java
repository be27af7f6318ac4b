/*
 * Connects to a URL's host by trying each resolved address on the URL's port, layering TLS for
 * https, and returns the first connection that succeeds. Routes in the client's failedRoutes are
 * tried after the others. Every route that fails is added to that record and a route that connects
 * is taken off it, so the order adapts across calls that share one client.
 */
package app.network;

import http.HttpClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** Finds a connection for a URL: the host's addresses in turn, routes that failed before last. */
public final class ExchangeFinder {
  public final HttpClient client;
  public final URL url;
  /** The route being connected or in use. */
  public InetSocketAddress route;

  public ExchangeFinder(HttpClient client, URL url) {
    this.client = client;
    this.url = url;
  }

  public final RealConnection findHealthyConnection(int connectTimeout, int readTimeout, int writeTimeout,
      boolean retryOnConnectionFailure, boolean doExtensiveHealthChecks) throws IOException {
    String host = url.getHost();
    int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
    List<InetSocketAddress> routes = new ArrayList<>();
    for (InetAddress address : InetAddress.getAllByName(host)) {
      routes.add(new InetSocketAddress(address, port));
    }
    // false sorts before true and List.sort is stable, so addresses keep their resolver order
    // within each group: resolved [A, B] with A failed before gives [B, A].
    routes.sort(Comparator.comparing(client.failedRoutes::contains));
    IOException failure = null;
    for (InetSocketAddress candidate : routes) {
      // Set before connecting, so trackFailure later names the route of the connection in use.
      route = candidate;
      Socket socket = new Socket();
      try {
        socket.connect(candidate, connectTimeout);
        socket.setSoTimeout(readTimeout);
        if ("https".equals(url.getProtocol())) {
          // Layers TLS over the already connected socket with autoClose true, so closing the TLS
          // socket also closes the plain one.
          SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
              .createSocket(socket, host, port, true);
          SSLParameters parameters = tls.getSSLParameters();
          // Makes the handshake check the server certificate against the host name.
          parameters.setEndpointIdentificationAlgorithm("HTTPS");
          tls.setSSLParameters(parameters);
          tls.startHandshake();
          socket = tls;
        }
        client.failedRoutes.remove(candidate);
        return new RealConnection(candidate, socket);
      } catch (IOException e) {
        // socket still holds the plain socket if the handshake failed, so this releases the
        // connection in either case.
        socket.close();
        RealConnection.connectFailed(client, candidate, e);
        // The first failure is kept as the cause and later ones are attached to it as suppressed.
        if (failure == null) {
          failure = e;
        } else {
          failure.addSuppressed(e);
        }
        // Without retry, only the first route in sorted order is ever tried.
        if (!retryOnConnectionFailure) {
          break;
        }
      }
    }
    // getAllByName throws rather than return no addresses, so at least one attempt ran and failure
    // is set here.
    throw new RouteException(failure);
  }

  /** Records that the route in use failed. */
  public final void trackFailure(IOException e) {
    // Null until findHealthyConnection has tried a route; until then nothing is recorded.
    if (route != null) {
      RealConnection.connectFailed(client, route, e);
    }
  }
}
