// Stands in for AndroidX's lifecycle: keeps observers and hands each event to them.
package androidx.lifecycle;

import java.util.ArrayList;

public final class t_2 {
    public final r_2 owner;
    public final ArrayList<p_2> observers = new ArrayList<>();

    public t_2(r_2 owner) {
        this.owner = owner;
    }

    public void handle(l_2 event) {
        for (p_2 observer : new ArrayList<>(observers)) {
            observer.b(owner, event);
        }
    }
}
