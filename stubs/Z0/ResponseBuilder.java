package Z0;

import app.network.Exchange;

import http.HttpResponse;
import http.ResponseBody;

/** Stand-in for the app's obfuscated response builder; exchange is the one that read it. */
public final class ResponseBuilder {
    public int code;
    public String message;
    public ResponseBody body;
    public Exchange exchange;

    public HttpResponse build() {
        return new HttpResponse(this);
    }
}
