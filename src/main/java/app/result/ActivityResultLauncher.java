/*
 * Starts an activity-result request that must already be registered. launch looks up the request
 * code the shared ActivityResultRegistry holds for this launcher's key, records the key in
 * registry.launchedKeys and passes the code, contract and input to registry.onLaunch. The launcher
 * keeps no mutable state of its own. Calling launch before the key is registered throws
 * IllegalStateException.
 */
package app.result;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ActivityResultLauncher {
    public final ActivityResultContract contract;
    public final String key;
    public final ActivityResultRegistry registry;
    /**
     * kind selects which switch branch launch takes.
     */
    public final int kind;

    public ActivityResultLauncher(ActivityResultRegistry registry, String key, ActivityResultContract contract, int kind) {
        this.kind = kind;
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    /**
     * Launches with the request code registered for this key in registry.keyToRequestCode.
     */
    public final void launch(Object obj) {
        switch (this.kind) {
            case 0:
                ActivityResultRegistry registry = this.registry;
                LinkedHashMap map = registry.keyToRequestCode;
                String str = this.key;
                Object requestCode = map.get(str);
                ActivityResultContract contract = this.contract;
                // A missing code means the key is not registered; this throws before the key is
                // added to registry.launchedKeys.
                if (requestCode == null) {
                    throw new IllegalStateException(("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input " + obj + ". You must ensure the ActivityResultLauncher is registered before calling launch().").toString());
                }
                // The stored code is unboxed through Number, so a non-numeric value in
                // keyToRequestCode fails here with ClassCastException.
                int iIntValue = ((Number) requestCode).intValue();
                ArrayList arrayList = registry.launchedKeys;
                // The key is added before the launch call and removed if the call throws, so
                // registry.launchedKeys is left as it was and the original exception propagates.
                arrayList.add(str);
                try {
                    registry.onLaunch(iIntValue, contract, obj);
                    return;
                } catch (Exception e) {
                    // ArrayList.remove(Object) drops only the first equal entry, so if the key was
                    // already listed from an earlier launch, one copy stays.
                    arrayList.remove(str);
                    throw e;
                }
            // Any kind other than 0 takes this branch, which repeats the lookup, the launched-key
            // bookkeeping and the rollback of case 0.
            default:
                ActivityResultRegistry registry2 = this.registry;
                LinkedHashMap map2 = registry2.keyToRequestCode;
                String str2 = this.key;
                Object requestCode2 = map2.get(str2);
                ActivityResultContract contract2 = this.contract;
                if (requestCode2 == null) {
                    throw new IllegalStateException(("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract2 + " and input " + obj + ". You must ensure the ActivityResultLauncher is registered before calling launch().").toString());
                }
                int iIntValue2 = ((Number) requestCode2).intValue();
                ArrayList arrayList2 = registry2.launchedKeys;
                // As in case 0, the key stays in launchedKeys after a successful onLaunch and is
                // removed only when onLaunch throws.
                arrayList2.add(str2);
                try {
                    registry2.onLaunch(iIntValue2, contract2, obj);
                    return;
                } catch (Exception e2) {
                    arrayList2.remove(str2);
                    throw e2;
                }
        }
    }
}
