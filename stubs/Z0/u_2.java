package Z0;

import app.network.Exchange;

import http.HttpResponse;
import http.ResponseBody;

/** Stand-in for the app's obfuscated response builder; m is the exchange that read it. */
public final class u_2 {
    public int code;
    public String message;
    public ResponseBody body;
    public Exchange m;

    public HttpResponse build() {
        return new HttpResponse(this);
    }
}
