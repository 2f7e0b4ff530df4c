/*
 * Pairs a result callback with the contract that parses raw results for it; the lifecycle observer
 * stores one of these per key in registry.keyToCallback.
 */
package app.result;

import androidx.activity.result.contract.ActivityResultContract;

public final class LaunchCallbackEntry {
    public final ResultCallback callback;
    public final ActivityResultContract contract;

    public LaunchCallbackEntry(ResultCallback callback, ActivityResultContract contract) {
        this.callback = callback;
        this.contract = contract;
    }
}
