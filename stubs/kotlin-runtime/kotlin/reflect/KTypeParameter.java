// Stand-in for the shrunk Kotlin runtime class kotlin.reflect.KTypeParameter.
package kotlin.reflect;

public interface KTypeParameter {
}
