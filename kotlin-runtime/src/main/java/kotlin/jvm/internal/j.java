/*
 * Static entry points that delegate to one factory chosen at class initialization: the full
 * reflection implementation when it can be loaded and instantiated, otherwise a plain k.
 */
package kotlin.jvm.internal;

import kotlin.SinceKotlin;
import kotlin.reflect.KClass;
import kotlin.reflect.KFunction;

public class j {
    private static final k factory;
    private static final KClass[] EMPTY_K_CLASS_ARRAY = new KClass[0];

    // Uses the full reflection implementation when it is on the classpath.
    static {
        k reflection = null;
        try {
            // A ClassCastException means the class was found but is not a k; each caught failure
            // leaves reflection null and so selects the fallback.
            reflection = (k) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException ignored) {

        } catch (ClassNotFoundException ignored) {

        } catch (InstantiationException ignored) {

        } catch (IllegalAccessException ignored) {

        }
        factory = reflection != null ? reflection : new k();
    }

    public static KClass a(Class jClass) {
        return factory.a(jClass);
    }

    @SinceKotlin(version = "1.1")
    public static String a(Lambda lambda) {
        return factory.a(lambda);
    }

    public static KFunction a(FunctionReference function) {
        return factory.a(function);
    }
}
