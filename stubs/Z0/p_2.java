package Z0;

import e1.f_2;

import http.HttpResponse;

import java.io.IOException;

/** Stand-in for the app's obfuscated interceptor. */
public interface p_2 {
    HttpResponse a(f_2 chain) throws IOException;
}
