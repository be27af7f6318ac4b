package g1;

/** Stand-in for the app's obfuscated HTTP/2 error codes that Exchange checks. */
public enum b_2 {
    REFUSED_STREAM,
    CANCEL
}
