/*
 * Tests what a subclass of c does with a receiver and a reflected KCallable. Ref is the smallest
 * such subclass: its c() counts lookups and returns either the proxy or itself. The proxy records
 * every method name it receives and echoes the argument array for call. It also answers
 * parameters, visibility and finality, so tests can see which queries reach it and in what order.
 */
package kotlin.jvm.internal;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.reflect.KCallable;
import kotlin.reflect.KVisibility;
import org.junit.Test;

public class CTest {
    /**
     * isSuspend and c() are the only overrides; everything else the tests call comes from c.
     */
    static class Ref extends c {
        final KCallable target;
        int resolved;

        Ref(Object receiver, KCallable target) {
            super(receiver);
            this.target = target;
        }

        @Override
        public boolean isSuspend() {
            return false;
        }

        @Override
        protected KCallable c() {
            // Counted so resolvesOnce can check how often c() was reached.
            resolved++;
            // A null target makes it return itself, the case selfReflectedFails expects to throw
            // KotlinReflectionNotSupportedError.
            return target == null ? this : target;
        }
    }

    private final List<Object> params = new ArrayList<>();
    private final List<String> asked = new ArrayList<>();
    /**
     * Any method beyond the four handled throws AssertionError, so an unexpected forwarded call
     * fails the test.
     */
    private final KCallable reflected = (KCallable) Proxy.newProxyInstance(
            KCallable.class.getClassLoader(), new Class<?>[] {KCallable.class}, (p, m, args) -> {
                asked.add(m.getName());
                switch (m.getName()) {
                    // Varargs arrive as one Object[] in args[0] and go back unchanged, which
                    // boundReferenceForwards compares element by element.
                    case "call": return args[0];
                    case "getParameters": return params;
                    case "getVisibility": return KVisibility.PRIVATE;
                    case "isFinal": return true;
                    default: throw new AssertionError(m.getName());
                }
            });

    // A bound reference keeps its receiver and forwards calls to the reflected callable.
    @Test
    public void boundReferenceForwards() {
        Object receiver = new Object();
        Ref ref = new Ref(receiver, reflected);
        // The receiver given to the constructor must come back from d() as the same object.
        assertSame(receiver, ref.d());
        assertArrayEquals(new Object[] {"x", 1}, (Object[]) ref.call("x", 1));
    }

    // Resolve once, forward every query, fail without a reflected callable.
    @Test
    public void resolvesOnce() {
        Ref ref = new Ref(null, reflected);
        assertSame(reflected, ref.e());
        assertSame(reflected, ref.e());
        ref.isFinal();
        // Two e() calls and an isFinal() together must reach c() only once.
        assertEquals(1, ref.resolved);
    }

    @Test
    public void queriesForward() {
        Ref ref = new Ref(null, reflected);
        assertSame(params, ref.getParameters());
        assertEquals(KVisibility.PRIVATE, ref.getVisibility());
        assertTrue(ref.isFinal());
        // The proxy must have seen exactly these three calls in this order, with nothing before or
        // between them.
        assertEquals(List.of("getParameters", "getVisibility", "isFinal"), asked);
    }

    @Test
    public void selfReflectedFails() {
        Ref ref = new Ref(null, null);
        assertThrows(KotlinReflectionNotSupportedError.class, ref::getParameters);
        assertThrows(KotlinReflectionNotSupportedError.class, () -> ref.call());
        assertThrows(KotlinReflectionNotSupportedError.class, ref::isAbstract);
    }

    @Test(expected = AbstractMethodError.class)
    public void nameNeedsOverride() {
        new Ref(null, reflected).getName();
    }
}
