package http;

import e1.Http1ExchangeCodec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Stand-in for the app's obfuscated response body, read from its codec when asked for. */
public final class ResponseBody {
    public final Http1ExchangeCodec codec;

    public ResponseBody(Http1ExchangeCodec codec) {
        this.codec = codec;
    }

    public String string() throws IOException {
        return new String(codec.readBody(), StandardCharsets.UTF_8);
    }
}
