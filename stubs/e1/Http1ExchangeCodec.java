package e1;

import app.network.RealConnection;

import common.HttpRequest;

import Z0.ResponseBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Stand-in for the app's obfuscated HTTP/1.1 codec on one connection's socket. */
public final class Http1ExchangeCodec {
    public final RealConnection connection;
    private final DataInputStream in;
    /** The response headers, by lower-case name. */
    private final Map<String, String> headers = new HashMap<>();

    public Http1ExchangeCodec(RealConnection connection) throws IOException {
        this.connection = connection;
        in = new DataInputStream(new BufferedInputStream(connection.socket.getInputStream()));
    }

    /** Writes the request line and headers, Host first; the connection closes after the response. */
    public void writeRequest(HttpRequest request) throws IOException {
        String target = request.url.getFile().isEmpty() ? "/" : request.url.getFile();
        StringBuilder head = new StringBuilder(request.method + " " + target + " HTTP/1.1\r\n");
        head.append("Host: ").append(request.url.getAuthority()).append("\r\n");
        for (String header : request.headers) {
            head.append(header).append("\r\n");
        }
        // Each request asks the server to close the connection, so one codec serves a single
        // exchange and readBody may read to the end of the stream when no length is given.
        head.append("Connection: close\r\n\r\n");
        OutputStream out = connection.socket.getOutputStream();
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Reads the status line and headers; null for a 100 Continue that the caller expects. */
    public ResponseBuilder readResponseHeaders(boolean expectContinue) throws IOException {
        String[] parts = line().split(" ", 3);
        ResponseBuilder builder = new ResponseBuilder();
        builder.code = Integer.parseInt(parts[1]);
        builder.message = parts.length > 2 ? parts[2] : "";
        for (String header = line(); !header.isEmpty(); header = line()) {
            int colon = header.indexOf(':');
            if (colon > 0) {
                headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
            }
        }
        return expectContinue && builder.code == 100 ? null : builder;
    }

    /** Reads the body by Content-Length, chunked, or to the end of the stream. */
    public byte[] readBody() throws IOException {
        String length = headers.get("content-length");
        if (length != null) {
            byte[] body = new byte[Integer.parseInt(length)];
            in.readFully(body);
            return body;
        }
        if (!"chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            return in.readAllBytes();
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A chunk-size line such as "1a;ext" gives 26 bytes; the line after each chunk is skipped,
        // and a size of 0 ends the loop.
        for (int size; (size = Integer.parseInt(line().split(";")[0].trim(), 16)) > 0; line()) {
            byte[] chunk = new byte[size];
            in.readFully(chunk);
            body.write(chunk);
        }
        while (!line().isEmpty()) {
            // trailers
        }
        return body.toByteArray();
    }

    public RealConnection getConnection() {
        return connection;
    }

    @SuppressWarnings("deprecation")
    private String line() throws IOException {
        String line = in.readLine();
        if (line == null) {
            throw new EOFException("unexpected end of stream");
        }
        return line;
    }
}
