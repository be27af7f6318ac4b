package g1;

/** Stand-in for the app's obfuscated HTTP/2 error codes that Exchange checks. */
public enum ErrorCode {
    REFUSED_STREAM,
    CANCEL
}
