// Stand-in for the shrunk Kotlin runtime class kotlin.SinceKotlin.
package kotlin;

public @interface SinceKotlin {
    String version();
}
