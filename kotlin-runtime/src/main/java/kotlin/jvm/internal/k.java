/*
 * Default factory used without full reflection: it wraps a Class in ClassReference, renders a
 * lambda as the text of its first generic interface, and returns function references unchanged.
 */
package kotlin.jvm.internal;

import kotlin.SinceKotlin;
import kotlin.reflect.KClass;
import kotlin.reflect.KFunction;

public class k {
    public KClass a(Class jClass) {
        return new ClassReference(jClass);
    }

    @SinceKotlin(version = "1.1")
    public String a(Lambda lambda) {
        // Delegates to the FunctionBase overload.
        return this.a((FunctionBase) lambda);
    }

    // Renders the lambda's function interface without the "kotlin.jvm.functions." prefix.
    @SinceKotlin(version = "1.3")
    public String a(FunctionBase lambda) {
        Class<?> klass = lambda.getClass();
        // Uses the class's first interface. For example,
        // "kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit>" becomes
        // "Function1<java.lang.String, kotlin.Unit>".
        String string = klass.getGenericInterfaces()[0].toString();
        if (string.startsWith("kotlin.jvm.functions.")) {
            string = string.substring("kotlin.jvm.functions.".length());
        }
        return string;
    }

    /**
     * A function reference already serves as the KFunction, so it is returned as-is.
     */
    public KFunction a(FunctionReference function) {
        return function;
    }
}
