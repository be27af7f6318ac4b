package http;

import common.HttpRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the app's obfuscated request builder: a GET with the given URL and headers. */
public final class HttpRequestBuilder {
    private URL url;
    private final List<String> headers = new ArrayList<>();

    public HttpRequestBuilder(int flags) {
    }

    public HttpRequestBuilder url(String url) throws MalformedURLException {
        this.url = new URL(url);
        return this;
    }

    public HttpRequestBuilder addHeader(String name, String value) {
        headers.add(name + ": " + value);
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(url, headers, "GET");
    }
}
