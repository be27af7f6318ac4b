package http;

import e1.d_2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Stand-in for the app's obfuscated response body, read from its codec when asked for. */
public final class ResponseBody {
    public final d_2 codec;

    public ResponseBody(d_2 codec) {
        this.codec = codec;
    }

    public String string() throws IOException {
        return new String(codec.readBody(), StandardCharsets.UTF_8);
    }
}
