// Stand-in for the shrunk Kotlin runtime class kotlin.reflect.KClass.
package kotlin.reflect;

public interface KClass {
}
