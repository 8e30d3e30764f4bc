/*
 * Null-check helpers whose exceptions have their stack traces trimmed, so that they begin at the
 * calling code rather than inside this class. The private constructor leaves only the static
 * methods.
 */
package kotlin.jvm.internal;

import kotlin.KotlinNullPointerException;

import java.util.Arrays;
import java.util.List;

public class h {

    private h() {
    }

    // Always throws.
    public static void a() {
        throw h.sanitizeStackTrace(new KotlinNullPointerException());
    }

    // Throws IllegalStateException when the value is null.
    public static void a(Object argument, String argumentName) {
        if (argument == null) {
            throw h.sanitizeStackTrace(new IllegalStateException(argumentName + " must not be null"));
        }
    }

    // Throws IllegalArgumentException naming the calling method when the parameter is null.
    public static void b(Object value, String parameterName) {
        if (value == null) {
            h.throwParameterIsNullException(parameterName);
        }
    }

    private static void throwParameterIsNullException(String parameterName) {
        // Index 0 is getStackTrace itself, 1 is this method and 2 is b, so 3 is the method whose
        // parameter was null.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        String className = caller.getClassName();
        String methodName = caller.getMethodName();
        throw h.sanitizeStackTrace(new IllegalArgumentException("Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + parameterName));
    }

    // Null-safe equality check.
    public static boolean a(Object one, Object another) {
        return one == null ? another == null : one.equals(another);
    }

    private static <T extends Throwable> T sanitizeStackTrace(T throwable) {
        // Passing this class's name drops every frame belonging to these helpers.
        return h.a(throwable, h.class.getName());
    }

    // Drops all stack frames up to and including the last one of the given class.
    static <T extends Throwable> T a(T throwable, String className) {
        StackTraceElement[] trace = throwable.getStackTrace();
        int size = trace.length;
        int lastPosition = -1;
        // Finds the last frame of the class. For the trace [h.a, h.b, Caller.m, …], lastPosition
        // is 1 and the new trace starts at Caller.m. If the class is absent, lastPosition stays -1
        // and the whole trace is kept.
        for (int i = 0; i < size; ++i) {
            if (!className.equals(trace[i].getClassName())) continue;
            lastPosition = i;
        }
        List<StackTraceElement> trimmed = Arrays.asList(trace).subList(lastPosition + 1, size);
        // Copied into a new array because setStackTrace takes an array.
        StackTraceElement[] newTrace = trimmed.toArray(new StackTraceElement[trimmed.size()]);
        throwable.setStackTrace(newTrace);
        return throwable;
    }
}
