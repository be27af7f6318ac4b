/*
 * Holds one probed URL and its response time, or -1 when unreachable.
 */
package app.url;

public final class ProbeResult {
    public String url;
    public long elapsedMillis;
}
