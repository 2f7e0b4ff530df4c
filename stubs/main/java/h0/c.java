// Stands in for Kotlin's intrinsics: the null check of a parameter.
package h0;

public final class c {
    public static void e(String name, Object value) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
