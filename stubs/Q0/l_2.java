package Q0;

/** Stand-in for the app's obfuscated one-argument function. */
public interface l_2 {
    Object b(Object obj);
}
