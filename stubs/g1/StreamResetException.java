package g1;

import java.io.IOException;

/** Stand-in for the app's obfuscated HTTP/2 stream-reset exception; HTTP/1.1 never raises it. */
public final class StreamResetException extends IOException {
    public final ErrorCode errorCode;

    public StreamResetException(ErrorCode errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
