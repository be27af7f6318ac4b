package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the app's backend, which can't be had: answers the version endpoint, the JSON URL
 * config and, on any other path, a small web page, from what it is started with.
 * Run: java stubs/backend/BackendServer.java ADDRESS PORT VERSION [URL LOGIN]...
 * An empty URL or LOGIN leaves that key out of its config entry.
 */
public final class BackendServer {
    public static void main(String[] args) throws IOException {
        start(args[0], Integer.parseInt(args[1]), args[2], Arrays.copyOfRange(args, 3, args.length));
        System.out.println("backend on " + args[0] + ":" + args[1] + ", version " + args[2]);
    }

    public static HttpServer start(String address, int port, String version, String... urlLoginPairs)
            throws IOException {
        StringBuilder config = new StringBuilder("{\"data\":[");
        for (int i = 0; i + 1 < urlLoginPairs.length; i += 2) {
            config.append(i == 0 ? "{" : ",{");
            String url = urlLoginPairs[i];
            String login = urlLoginPairs[i + 1];
            config.append(url.isEmpty() ? "" : "\"url\":\"" + url + "\"");
            config.append(url.isEmpty() || login.isEmpty() ? "" : ",");
            config.append(login.isEmpty() ? "" : "\"login\":\"" + login + "\"");
            config.append("}");
        }
        String configJson = config.append("]}").toString();
        HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body;
            if (path.endsWith("/appConfig") && "key=app_version".equals(exchange.getRequestURI().getQuery())) {
                body = "{\"code\":0,\"data\":{\"value\":\"" + version + "\"}}";
            } else if (path.endsWith("/appImage/image.json")) {
                body = configJson;
            } else {
                body = "<html><body><h1>Web app " + version + "</h1></body></html>";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    body.startsWith("{") ? "application/json" : "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }
}
