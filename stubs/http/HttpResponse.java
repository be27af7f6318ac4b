package http;

import app.network.Exchange;

import Z0.ResponseBuilder;

import java.io.Closeable;
import java.io.IOException;

/** Stand-in for the app's obfuscated HTTP response; close() releases its connection. */
public final class HttpResponse implements Closeable {
    public final int code;
    public final String message;
    public final ResponseBody body;
    public final Exchange exchange;

    public HttpResponse(ResponseBuilder builder) {
        code = builder.code;
        message = builder.message;
        body = builder.body;
        exchange = builder.exchange;
    }

    @Override
    public void close() throws IOException {
        // Closing a response closes its exchange's socket outright, so the connection is not
        // reused.
        exchange.connection.socket.close();
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message=" + message + "}";
    }
}
