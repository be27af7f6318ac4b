package g1;

import java.io.IOException;

/** Stand-in for the app's obfuscated HTTP/2 connection-shutdown exception; HTTP/1.1 never raises it. */
public final class ConnectionShutdownException extends IOException {
}
