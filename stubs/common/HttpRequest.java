package common;

import java.net.URL;
import java.util.List;

/** Stand-in for the app's obfuscated HTTP request: its URL, header lines and method. */
public final class HttpRequest {
    public final URL url;
    public final List<String> headers;
    public final String method;

    public HttpRequest(URL url, List<String> headers, String method) {
        this.url = url;
        this.headers = headers;
        this.method = method;
    }
}
