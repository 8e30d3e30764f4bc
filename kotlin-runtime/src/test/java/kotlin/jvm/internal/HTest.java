/*
 * Checks the exceptions and comparisons expected from h. Each throwing case is caught, its message
 * is compared word for word, and its stack trace goes through assertStartsIn. That check requires
 * the top frame to be the test method itself and no frame anywhere to come from h.
 */
package kotlin.jvm.internal;

import static org.junit.Assert.*;

import kotlin.KotlinNullPointerException;
import org.junit.Test;

public class HTest {
    // A null parameter is reported as the calling method's, from the caller's frame.
    @Test
    public void nullParameter() {
        try {
            h.b(null, "name");
            fail();
        } catch (IllegalArgumentException e) {
            // The message names the caller as class and method, HTest.nullParameter here, followed
            // by the parameter name that was passed in.
            assertEquals("Parameter specified as non-null is null: method "
                    + HTest.class.getName() + ".nullParameter, parameter name", e.getMessage());
            assertStartsIn("nullParameter", e);
        }
    }

    // The other checks, null-safe equality, traces without h frames.
    @Test
    public void nullExpression() {
        // A non-null value must pass without throwing.
        h.a("value", "expr");
        try {
            h.a((Object) null, "expr");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("expr must not be null", e.getMessage());
            assertStartsIn("nullExpression", e);
        }
    }

    @Test
    public void alwaysThrows() {
        try {
            h.a();
            fail();
        } catch (KotlinNullPointerException e) {
            assertStartsIn("alwaysThrows", e);
        }
    }

    @Test
    public void areEqualIsNullSafe() {
        // new String keeps otherX a separate object, so the last assertion shows comparison by
        // equals rather than by identity.
        Object none = null, x = "x", otherX = new String("x");
        assertTrue(h.a(none, none));
        assertFalse(h.a(none, x));
        assertFalse(h.a(x, none));
        assertTrue(h.a(x, otherX));
    }

    @Test
    public void nonNullPasses() {
        // Succeeds as long as nothing is thrown; there is no assertion.
        h.b("value", "name");
    }

    private static void assertStartsIn(String method, Throwable e) {
        // trace[0] must be the test method rather than a helper, and the loop rejects any frame
        // from h.
        StackTraceElement[] trace = e.getStackTrace();
        assertEquals(HTest.class.getName(), trace[0].getClassName());
        assertEquals(method, trace[0].getMethodName());
        for (StackTraceElement frame : trace) {
            assertNotEquals(h.class.getName(), frame.getClassName());
        }
    }
}
