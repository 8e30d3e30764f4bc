// Stand-in for the shrunk Kotlin runtime class kotlin.reflect.KParameter.
package kotlin.reflect;

public interface KParameter {
}
