// Stand-in for the shrunk Kotlin runtime class kotlin.reflect.KFunction.
package kotlin.reflect;

public interface KFunction extends KCallable {
}
