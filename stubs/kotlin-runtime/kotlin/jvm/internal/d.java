// Stand-in for the shrunk Kotlin runtime class kotlin.jvm.internal.d (ClassReference).
package kotlin.jvm.internal;

import kotlin.reflect.KClass;

public class d implements KClass {
    private final Class<?> jClass;

    public d(Class<?> jClass) {
        this.jClass = jClass;
    }

    public Class<?> a() {
        return jClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof d && jClass.equals(((d) other).jClass);
    }

    @Override
    public int hashCode() {
        return jClass.hashCode();
    }

    @Override
    public String toString() {
        return jClass + " (no Kotlin reflection)";
    }
}
