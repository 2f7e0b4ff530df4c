package app.result;

import androidx.lifecycle.t_2;

import java.util.ArrayList;

/**
 * Holds a lifecycle and the launchers tied to it; the list starts empty.
 */
public final class LifecycleRegistration {
    public final t_2 lifecycle;
    public final ArrayList launchers;

    public LifecycleRegistration(t_2 lifecycle) {
        h0.c.e("lifecycle", lifecycle);
        this.lifecycle = lifecycle;
        this.launchers = new ArrayList();
    }
}
