package androidx.activity;

/** Stand-in for an obfuscated androidx.activity edge-to-edge level that adds nothing to the base. */
public class q_2 extends h1.EdgeToEdgeImpl {
}
