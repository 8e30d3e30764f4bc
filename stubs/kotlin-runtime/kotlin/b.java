// Stand-in for the shrunk Kotlin runtime class kotlin.b (KotlinNullPointerException).
package kotlin;

public class b extends NullPointerException {
}
