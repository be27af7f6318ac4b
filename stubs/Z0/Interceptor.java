package Z0;

import e1.RealInterceptorChain;

import http.HttpResponse;

import java.io.IOException;

/** Stand-in for the app's obfuscated interceptor. */
public interface Interceptor {
    HttpResponse intercept(RealInterceptorChain chain) throws IOException;
}
