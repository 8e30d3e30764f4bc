// Stand-in for the shrunk Kotlin runtime class kotlin.jvm.internal.FunctionBase.
package kotlin.jvm.internal;

public interface FunctionBase {
    int getArity();
}
