// Stands in for AndroidX's activity result registry over an Activity.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.result.ActivityResult;
import app.result.ActivityResultLauncher;
import app.result.ActivityResultLifecycleObserver;
import app.result.LaunchCallbackEntry;
import app.result.LifecycleRegistration;
import app.result.RequestCodeGenerator;
import app.result.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityResultRegistry {
    public final Activity activity;
    // key to request code
    public final LinkedHashMap keyToRequestCode = new LinkedHashMap();
    // keys launched and not yet answered
    public final ArrayList launchedKeys = new ArrayList();
    // key to the callback of a started owner
    public final LinkedHashMap keyToCallback = new LinkedHashMap();
    public final LinkedHashMap parsedPendingResults = new LinkedHashMap();
    // key to the ActivityResult that came while no callback was started
    public final Bundle pendingResults = new Bundle();
    public final HashMap<String, LifecycleRegistration> registrations = new HashMap<>();

    public ActivityResultRegistry(Activity activity) {
        this.activity = activity;
    }

    /**
     * Has no lifecycle-state check, unlike AndroidX, which throws IllegalStateException when the
     * owner is already at least STARTED.
     */
    public ActivityResultLauncher register(String key, LifecycleOwner owner, ActivityResultContract contract, ResultCallback callback) {
        if (!keyToRequestCode.containsKey(key)) {
            int code = (Integer) RequestCodeGenerator.INSTANCE.invoke();
            while (keyToRequestCode.containsValue(code)) {
                code = (Integer) RequestCodeGenerator.INSTANCE.invoke();
            }
            keyToRequestCode.put(key, code);
        }
        LifecycleRegistration registration = registrations.get(key);
        if (registration == null) {
            registration = new LifecycleRegistration(owner.getLifecycle());
            registrations.put(key, registration);
        }
        ActivityResultLifecycleObserver observer = new ActivityResultLifecycleObserver(this, key, callback, contract);
        registration.launchers.add(observer);
        registration.lifecycle.addObserver(observer);
        return new ActivityResultLauncher(this, key, contract, 0);
    }

    /**
     * Starts the activity directly. In AndroidX, onLaunch is abstract and left to the registry's
     * owner.
     */
    public void onLaunch(int requestCode, ActivityResultContract contract, Object input) {
        activity.startActivityForResult(contract.createIntent(activity, input), requestCode);
    }

    // Returns false when the request code is not registered here.
    public boolean dispatch(int requestCode, int resultCode, Intent data) {
        String key = null;
        for (Object mapping : keyToRequestCode.entrySet()) {
            if (((Map.Entry) mapping).getValue().equals(requestCode)) {
                key = (String) ((Map.Entry) mapping).getKey();
            }
        }
        if (key == null) {
            return false;
        }
        LaunchCallbackEntry entry = (LaunchCallbackEntry) keyToCallback.get(key);
        if (entry != null && launchedKeys.remove(key)) {
            entry.callback.onResult(entry.contract.parseResult(data, resultCode));
        } else {
            parsedPendingResults.remove(key);
            pendingResults.putParcelable(key, new ActivityResult(data, resultCode));
        }
        return true;
    }

    public void unregister(String key) {
        keyToRequestCode.remove(key);
        launchedKeys.remove(key);
        keyToCallback.remove(key);
        parsedPendingResults.remove(key);
        pendingResults.remove(key);
        LifecycleRegistration registration = registrations.remove(key);
        if (registration != null) {
            for (Object launcher : registration.launchers) {
                registration.lifecycle.removeObserver((LifecycleObserver) launcher);
            }
            registration.launchers.clear();
        }
    }
}
