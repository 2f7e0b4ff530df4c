// Stands in for AndroidX's lifecycle owner.
package androidx.lifecycle;

public interface r_2 {
    t_2 getLifecycle();
}
