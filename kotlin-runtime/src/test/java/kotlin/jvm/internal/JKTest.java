/*
 * Tests j's answers for class references and lambda text when the full reflection implementation
 * is missing from the classpath. Length and Task are minimal Lambda subclasses of arity 1 and 0.
 * One implements a Kotlin function interface and the other a plain Java one, so their rendered
 * names can be compared.
 */
package kotlin.jvm.internal;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;
import kotlin.jvm.functions.Function1;
import org.junit.Test;

public class JKTest {
    static class Length extends Lambda<Integer> implements Function1<String, Integer> {
        Length() {
            // Arity 1 matches invoke's single String parameter.
            super(1);
        }

        @Override
        public Integer invoke(String text) {
            return text.length();
        }
    }

    static class Task extends Lambda<String> implements Callable<String> {
        Task() {
            // Arity 0 matches call(), which takes no arguments.
            super(0);
        }

        @Override
        public String call() {
            return "";
        }
    }

    // Without the full reflection factory, j answers through plain k.
    @Test
    public void classReference() {
        assertEquals(new ClassReference(String.class), j.a(String.class));
    }

    // The fallback premise, lambda rendering, function references.
    @Test(expected = ClassNotFoundException.class)
    public void fullReflectionAbsent() throws Exception {
        // Passes only if this class is absent, which is the condition the other tests here rely
        // on.
        Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
    }

    @Test
    public void kotlinFunctionLosesPrefix() {
        // The Kotlin function interface loses its package, while its type arguments keep their
        // full names.
        assertEquals("Function1<java.lang.String, java.lang.Integer>", j.a(new Length()));
    }

    @Test
    public void otherInterfaceKeepsFullName() {
        assertEquals("java.util.concurrent.Callable<java.lang.String>", j.a(new Task()));
    }

    @Test
    public void functionReferenceUnchanged() {
        FunctionReference ref = new FunctionReference(1);
        // assertSame requires the very same instance back, not an equal one.
        assertSame(ref, j.a(ref));
    }
}
