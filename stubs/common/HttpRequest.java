package common;

import java.net.URL;
import java.util.List;

/** Stand-in for the app's obfuscated HTTP request: its URL, header lines and method (b). */
public final class HttpRequest {
    public final URL url;
    public final List<String> headers;
    public final String b;

    public HttpRequest(URL url, List<String> headers, String b) {
        this.url = url;
        this.headers = headers;
        this.b = b;
    }
}
