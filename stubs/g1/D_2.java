package g1;

import java.io.IOException;

/** Stand-in for the app's obfuscated HTTP/2 stream-reset exception; HTTP/1.1 never raises it. */
public final class D_2 extends IOException {
    public final b_2 a;

    public D_2(b_2 a) {
        super("stream was reset: " + a);
        this.a = a;
    }
}
