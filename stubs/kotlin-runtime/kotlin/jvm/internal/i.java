// Stand-in for the shrunk Kotlin runtime class kotlin.jvm.internal.i (Lambda).
package kotlin.jvm.internal;

public abstract class i implements FunctionBase {
    private final int arity;

    protected i(int arity) {
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return arity;
    }
}
