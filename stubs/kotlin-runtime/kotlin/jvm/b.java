// Stand-in for the shrunk Kotlin runtime class kotlin.jvm.b (KotlinReflectionNotSupportedError).
package kotlin.jvm;

public class b extends Error {
    public b() {
        super("reflection not supported");
    }
}
