// Stand-in for the shrunk Kotlin runtime class kotlin.jvm.internal.g (FunctionReference).
package kotlin.jvm.internal;

import kotlin.reflect.KFunction;

public abstract class g extends c implements KFunction {
    protected g(Object receiver) {
        super(receiver);
    }
}
