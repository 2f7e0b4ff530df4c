/*
 * Ties one result key's callback to a lifecycle. While the owner is started, the callback and
 * contract sit in the registry's keyToCallback map. Results parked for the key while it was
 * stopped are handed to the callback on the next start. All shared state lives in the
 * ActivityResultRegistry maps and bundle; the observer holds only the key, callback and contract.
 */
package app.result;

import android.os.Bundle;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityResultLifecycleObserver implements LifecycleEventObserver {
    public final ActivityResultRegistry registry;
    public final String key;
    public final ResultCallback callback;
    public final ActivityResultContract contract;

    public ActivityResultLifecycleObserver(ActivityResultRegistry registry, String key, ResultCallback callback, ActivityResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    /**
     * On start the key is registered and any parked result is delivered. Stop drops only the entry
     * in registry.keyToCallback, and destroy passes the key to registry.unregister(String).
     */
    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        ActivityResultRegistry registry = this.registry;
        Intrinsics.checkNotNullParameter(registry, "this$0");
        String key = this.key;
        ResultCallback callback = this.callback;
        ActivityResultContract contract = this.contract;
        Map map = registry.keyToCallback;
        if (Lifecycle.Event.ON_START == event) {
            // The entry is put before the parked results are drained, and put replaces any earlier
            // entry for the same key.
            map.put(key, new LaunchCallbackEntry(callback, contract));
            LinkedHashMap map2 = registry.parsedPendingResults;
            // containsKey is used instead of a null check so that a parked null result is still
            // removed and delivered.
            if (map2.containsKey(key)) {
                Object obj = map2.get(key);
                map2.remove(key);
                callback.onResult(obj);
            }
            // If both parsedPendingResults and pendingResults hold an entry for the key, the
            // callback receives two results on one start.
            Bundle pendingResults = registry.pendingResults;
            // A raw ActivityResult parked in the bundle is removed first and then parsed through
            // the contract, so it is delivered only once.
            ActivityResult result = (ActivityResult) ActivityResultContract.getParcelable(key, pendingResults);
            if (result != null) {
                pendingResults.remove(key);
                callback.onResult(contract.parseResult(result.data, result.resultCode));
                return;
            }
            return;
        }
        if (Lifecycle.Event.ON_STOP == event) {
            map.remove(key);
            return;
        }
        if (Lifecycle.Event.ON_DESTROY == event) {
            registry.unregister(key);
        }
    }
}
