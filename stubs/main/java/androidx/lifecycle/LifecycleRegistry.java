// Stands in for AndroidX's lifecycle registry (lifecycle-runtime, an AAR): keeps observers and hands
// each event to them.
package androidx.lifecycle;

import java.util.ArrayList;

public final class LifecycleRegistry extends Lifecycle {
    public final LifecycleOwner owner;
    public final ArrayList<LifecycleObserver> observers = new ArrayList<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        // Unlike AndroidX, this adds duplicates and sends no catch-up events up to the current
        // state.
        observers.add(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            ((LifecycleEventObserver) observer).onStateChanged(owner, event);
        }
    }
}
