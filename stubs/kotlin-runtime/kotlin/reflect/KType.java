// Stand-in for the shrunk Kotlin runtime class kotlin.reflect.KType.
package kotlin.reflect;

public interface KType {
}
