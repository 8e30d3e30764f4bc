/*
 * Abstract base for callable references that holds an optional receiver and forwards every
 * KCallable query to a reflected callable supplied by the subclass through c(). e() computes that
 * callable lazily and caches it, and f() refuses to forward when it is this object itself. getName
 * throws unless a subclass overrides it. The cache is transient, so it is rebuilt after
 * deserialization.
 */
package kotlin.jvm.internal;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Map;

import kotlin.SinceKotlin;
import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.reflect.KCallable;
import kotlin.reflect.KParameter;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeParameter;
import kotlin.reflect.KVisibility;

public abstract class c implements KCallable, Serializable {
    @SinceKotlin(version = "1.1")
    public static final Object b = NoReceiver.INSTANCE;
    @SinceKotlin(version = "1.1")
    protected final Object receiver;
    /**
     * Not serialized; e() recomputes it on first use after deserialization.
     */
    private transient KCallable reflected;

    @SinceKotlin(version = "1.1")
    protected c(Object receiver) {
        super();
        this.receiver = receiver;
    }

    @SinceKotlin(version = "1.1")
    public Object d() {
        return this.receiver;
    }

    // Computes the reflected callable once and caches it.
    @SinceKotlin(version = "1.1")
    public KCallable e() {
        // Not synchronized: concurrent first calls may each run c(), and the last write is kept.
        KCallable reflected = this.reflected;
        if (reflected == null) {
            reflected = this.c();
            this.reflected = reflected;
        }
        return reflected;
    }

    // Fails when no reflected callable other than this object is available.
    @SinceKotlin(version = "1.1")
    protected KCallable f() {
        KCallable reflected = this.e();
        // Forwarding to this object would make every method below call itself without end, so that
        // case throws instead.
        if (reflected != this) {
            return reflected;
        }
        throw new KotlinReflectionNotSupportedError();
    }

    @Override
    public String getName() {
        // Subclasses must override this; the base does not forward it.
        throw new AbstractMethodError();
    }

    @Override
    public List<KParameter> getParameters() {
        return this.f().getParameters();
    }

    @Override
    public KType getReturnType() {
        return this.f().getReturnType();
    }

    @Override
    public List<Annotation> getAnnotations() {
        return this.f().getAnnotations();
    }

    @Override
    @SinceKotlin(version = "1.1")
    public List<KTypeParameter> getTypeParameters() {
        return this.f().getTypeParameters();
    }

    @Override
    public Object call(Object... args) {
        return this.f().call(args);
    }

    @Override
    public Object callBy(Map map) {
        return this.f().callBy(map);
    }

    /**
     * Returning this makes f(), and so every forwarding method, throw
     * KotlinReflectionNotSupportedError.
     */
    protected abstract KCallable c();

    @Override
    @SinceKotlin(version = "1.1")
    public KVisibility getVisibility() {
        return this.f().getVisibility();
    }

    @Override
    @SinceKotlin(version = "1.1")
    public boolean isFinal() {
        return this.f().isFinal();
    }

    @Override
    @SinceKotlin(version = "1.1")
    public boolean isOpen() {
        return this.f().isOpen();
    }

    @Override
    @SinceKotlin(version = "1.1")
    public boolean isAbstract() {
        return this.f().isAbstract();
    }

    // Serializable placeholder that resolves back to its single instance.
    @SinceKotlin(version = "1.2")
    private static class NoReceiver implements Serializable {
        private static final NoReceiver INSTANCE;

        static {
            NoReceiver sentinel = new NoReceiver();
            INSTANCE = sentinel;
        }

        /**
         * Replaces any deserialized copy with the single INSTANCE.
         */
        private Object readResolve() throws ObjectStreamException {
            return INSTANCE;
        }
    }
}
