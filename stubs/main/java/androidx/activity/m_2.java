// Stands in for AndroidX's activity result registry over an Activity.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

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

public final class m_2 {
    public final Activity activity;
    // key to request code
    public final LinkedHashMap b = new LinkedHashMap();
    // keys launched and not yet answered
    public final ArrayList d = new ArrayList();
    // key to the callback of a started owner
    public final LinkedHashMap e = new LinkedHashMap();
    public final LinkedHashMap f = new LinkedHashMap();
    // key to the ActivityResult that came while no callback was started
    public final Bundle g = new Bundle();
    public final HashMap<String, LifecycleRegistration> registrations = new HashMap<>();

    public m_2(Activity activity) {
        this.activity = activity;
    }

    public ActivityResultLauncher register(String key, LifecycleOwner owner, q0.b_2 contract, ResultCallback callback) {
        if (!b.containsKey(key)) {
            int code = (Integer) RequestCodeGenerator.INSTANCE.invoke();
            while (b.containsValue(code)) {
                code = (Integer) RequestCodeGenerator.INSTANCE.invoke();
            }
            b.put(key, code);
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

    public void b(int requestCode, q0.b_2 contract, Object input) {
        activity.startActivityForResult(contract.createIntent(activity, input), requestCode);
    }

    // Returns false when the request code is not registered here.
    public boolean dispatch(int requestCode, int resultCode, Intent data) {
        String key = null;
        for (Object mapping : b.entrySet()) {
            if (((Map.Entry) mapping).getValue().equals(requestCode)) {
                key = (String) ((Map.Entry) mapping).getKey();
            }
        }
        if (key == null) {
            return false;
        }
        LaunchCallbackEntry entry = (LaunchCallbackEntry) e.get(key);
        if (entry != null && d.remove(key)) {
            entry.callback.onResult(entry.contract.H(data, resultCode));
        } else {
            f.remove(key);
            g.putParcelable(key, new ActivityResult(data, resultCode));
        }
        return true;
    }

    public void e(String key) {
        b.remove(key);
        d.remove(key);
        e.remove(key);
        f.remove(key);
        g.remove(key);
        LifecycleRegistration registration = registrations.remove(key);
        if (registration != null) {
            for (Object launcher : registration.launchers) {
                registration.lifecycle.removeObserver((LifecycleObserver) launcher);
            }
            registration.launchers.clear();
        }
    }
}
