package app.network;

import java.io.IOException;

/** No route could be connected; b is the first failure. */
public final class m_2 extends IOException {
  public final IOException b;

  public m_2(IOException b) {
    super(b);
    this.b = b;
  }
}
