/*
 * Drives CallExecutor end to end against real servers bound on loopback addresses, through the
 * shared UrlManager.httpClient, so failed routes land in the same record the app uses. The cases
 * cover a plain GET, a refused connect, a connection dropped before any answer, a chunked body,
 * and a 404 that the URL jobs must not accept.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.url.ProbeResult;
import app.url.RemoteUrlFetcher;
import app.url.UrlManager;
import app.url.UrlProbeTask;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import http.HttpRequestBuilder;
import http.HttpResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The call path that every request of the URL jobs takes. */
@RunWith(RobolectricTestRunner.class)
public class CallExecutorTest {
    private static HttpResponse get(String url) throws IOException {
        // Each call builds a new CallExecutor, but the client is shared, so routes marked failed
        // here stay marked for later calls.
        return new CallExecutor(UrlManager.httpClient, new HttpRequestBuilder(1).url(url).build()).execute();
    }

    @Test
    public void aGetReturnsCodeAndBody() throws Exception {
        HttpServer server = BackendServer.start("127.0.0.2", 80, "2.0.1");
        try (HttpResponse response = get("http://127.0.0.2/appConfig?key=app_version")) {
            assertEquals(200, response.code);
            assertEquals("{\"code\":0,\"data\":{\"value\":\"2.0.1\"}}", response.body.string());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aRefusedConnectionOrADroppedAnswerIsAnIOExceptionAndItsRouteIsMarkedFailed() throws Exception {
        assertThrows(IOException.class, () -> get("http://127.0.0.9/"));
        assertTrue(UrlManager.httpClient.failedRoutes.contains(new InetSocketAddress("127.0.0.9", 80)));

        // Backlog 1 and a thread that accepts once and closes at once: the connect succeeds but no
        // answer ever comes, so the failure arises after connecting and the route must still be
        // recorded.
        try (ServerSocket dropping = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.4"))) {
            new Thread(() -> {
                try {
                    dropping.accept().close();
                } catch (IOException ignored) {
                }
            }).start();
            assertThrows(IOException.class, () -> get("http://127.0.0.4/"));
        }
        assertTrue(UrlManager.httpClient.failedRoutes.contains(new InetSocketAddress("127.0.0.4", 80)));
    }

    @Test
    public void chunkedBodiesAreReadAndNon2xxAnswersAreNotTaken() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.3", 80), 0);
        server.createContext("/", exchange -> {
            boolean missing = !exchange.getRequestURI().getPath().equals("/chunked");
            // A length of 0 makes HttpServer send the body chunked; every path but /chunked gets
            // 404 with the same body.
            exchange.sendResponseHeaders(missing ? 404 : 200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("in ".getBytes());
                // The flush between the two writes makes the body arrive as two chunks, which the
                // reader must join into one string.
                out.flush();
                out.write("chunks".getBytes());
            }
        });
        server.start();
        try (HttpResponse response = get("http://127.0.0.3/chunked")) {
            assertEquals("in chunks", response.body.string());
            UrlManager manager = new UrlManager();
            // A 404 is not taken even though it has a body: the probe reports -1 and the config
            // fetch returns null.
            ProbeResult probe = (ProbeResult) new UrlProbeTask(manager, List.of("http://127.0.0.3/"), 0).call();
            assertEquals(-1, probe.elapsedMillis);
            UrlManager.imageConfigUrls[0] = "http://127.0.0.3/appImage/image.json";
            assertNull(new RemoteUrlFetcher(manager, 0).call());
        } finally {
            server.stop(0);
        }
    }
}
