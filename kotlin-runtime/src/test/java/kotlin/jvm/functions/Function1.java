package kotlin.jvm.functions;

/** Test marker named like Kotlin's function interface, so k strips its package. */
public interface Function1<P1, R> {
}
