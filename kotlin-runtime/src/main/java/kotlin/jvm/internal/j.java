package kotlin.jvm.internal;

import kotlin.SinceKotlin;
import kotlin.reflect.KClass;
import kotlin.reflect.KFunction;

/**
 * Static entry point. The factory behind it is chosen once, when the class loads.
 */
public class j {
    private static final k a;
    private static final KClass[] b = new KClass[0];

    // Uses the full reflection implementation when it is on the classpath.
    static {
        k reflection = null;
        try {
            // Only these four exceptions are caught. Any of them leaves reflection null and falls
            // back to plain k. Other throwables propagate.
            reflection = (k) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException ignored) {

        } catch (ClassNotFoundException ignored) {

        } catch (InstantiationException ignored) {

        } catch (IllegalAccessException ignored) {

        }
        a = reflection != null ? reflection : new k();
    }

    public static KClass a(Class jClass) {
        return a.a(jClass);
    }

    @SinceKotlin(version = "1.1")
    public static String a(i lambda) {
        return a.a(lambda);
    }

    public static KFunction a(g function) {
        return a.a(function);
    }
}
