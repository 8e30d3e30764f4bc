// Stand-in for the shrunk Kotlin runtime class kotlin.reflect.b (KVisibility).
package kotlin.reflect;

public enum b {
    PUBLIC, PROTECTED, INTERNAL, PRIVATE
}
