// Stands in for AndroidX's lifecycle event.
package androidx.lifecycle;

public enum l_2 {
    ON_START,
    ON_STOP,
    ON_DESTROY
}
