package kotlin.jvm.internal;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;
import kotlin.jvm.functions.Function1;
import org.junit.Test;

public class JKTest {
    static class Length extends i implements Function1<String, Integer> {
        Length() {
            super(1);
        }
    }

    static class Task extends i implements Callable<String> {
        Task() {
            super(0);
        }

        @Override
        public String call() {
            return "";
        }
    }

    // Job 22: without the full reflection factory, j answers through plain k.
    @Test
    public void classReference() {
        assertEquals(new d(String.class), j.a(String.class));
    }

    // Rules: the fallback premise, lambda rendering, function references.
    @Test(expected = ClassNotFoundException.class)
    public void fullReflectionAbsent() throws Exception {
        Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
    }

    @Test
    public void kotlinFunctionLosesPrefix() {
        assertEquals("Function1<java.lang.String, java.lang.Integer>", j.a(new Length()));
    }

    @Test
    public void otherInterfaceKeepsFullName() {
        assertEquals("java.util.concurrent.Callable<java.lang.String>", j.a(new Task()));
    }

    @Test
    public void functionReferenceUnchanged() {
        g ref = new g(null) {
            @Override
            protected kotlin.reflect.KCallable c() {
                return this;
            }
        };
        assertSame(ref, j.a(ref));
    }
}
