package app.result;

import android.os.Bundle;

import androidx.activity.m_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityResultLifecycleObserver implements LifecycleEventObserver {
    public final m_2 activity;
    public final String key;
    public final ResultCallback callback;
    public final q0.b_2 contract;

    public ActivityResultLifecycleObserver(m_2 activity, String key, ResultCallback callback, q0.b_2 contract) {
        this.activity = activity;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    /**
     * On start the key is registered and any parked result is delivered. Stop drops only the entry
     * in activity.e, and destroy passes the key to activity.e(String).
     */
    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        m_2 activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        String key = this.key;
        ResultCallback callback = this.callback;
        q0.b_2 contract = this.contract;
        Map map = activity.e;
        if (Lifecycle.Event.ON_START == event) {
            map.put(key, new LaunchCallbackEntry(callback, contract));
            LinkedHashMap map2 = activity.f;
            // containsKey, not a null check, so a stored null result is still delivered. Each
            // result is removed before its callback runs, so it is delivered once.
            if (map2.containsKey(key)) {
                Object obj = map2.get(key);
                map2.remove(key);
                callback.onResult(obj);
            }
            Bundle pendingResults = activity.g;
            ActivityResult result = (ActivityResult) q0.b_2.v(key, pendingResults);
            if (result != null) {
                pendingResults.remove(key);
                // The raw intent and code go through the contract before reaching the callback.
                callback.onResult(contract.H(result.data, result.resultCode));
                return;
            }
            return;
        }
        if (Lifecycle.Event.ON_STOP == event) {
            map.remove(key);
            return;
        }
        if (Lifecycle.Event.ON_DESTROY == event) {
            activity.e(key);
        }
    }
}
