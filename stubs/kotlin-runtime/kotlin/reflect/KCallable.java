// Stand-in for the shrunk Kotlin runtime class kotlin.reflect.KCallable.
package kotlin.reflect;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;

public interface KCallable {
    String getName();

    List<KParameter> getParameters();

    KType getReturnType();

    List<Annotation> getAnnotations();

    List<KTypeParameter> getTypeParameters();

    Object call(Object... args);

    Object callBy(Map args);

    b getVisibility();

    boolean isFinal();

    boolean isOpen();

    boolean isAbstract();
}
