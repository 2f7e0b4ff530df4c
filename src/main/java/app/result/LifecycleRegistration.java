/*
 * Holds a non-null Lifecycle together with a launchers list that starts empty; the constructor
 * rejects a null lifecycle.
 */
package app.result;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class LifecycleRegistration {
    public final Lifecycle lifecycle;
    public final ArrayList launchers;

    public LifecycleRegistration(Lifecycle lifecycle) {
        Intrinsics.checkNotNullParameter(lifecycle, "lifecycle");
        this.lifecycle = lifecycle;
        this.launchers = new ArrayList();
    }
}
