package app.result;

import androidx.activity.m_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ActivityResultLauncher {
    public final q0.b_2 contract;
    public final String key;
    public final m_2 activity;
    public final int kind;

    public ActivityResultLauncher(m_2 activity, String key, q0.b_2 contract, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.key = key;
        this.contract = contract;
    }

    /**
     * Launches with the request code registered for this key in activity.b.
     */
    public final void launch(Object obj) {
        switch (this.kind) {
            case 0:
                m_2 activity = this.activity;
                LinkedHashMap map = activity.b;
                String str = this.key;
                Object requestCode = map.get(str);
                q0.b_2 contract = this.contract;
                // A missing code means the key is not registered; this throws before the key is
                // added to activity.d.
                if (requestCode == null) {
                    throw new IllegalStateException(("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract + " and input " + obj + ". You must ensure the ActivityResultLauncher is registered before calling launch().").toString());
                }
                int iIntValue = ((Number) requestCode).intValue();
                ArrayList arrayList = activity.d;
                // The key is added before the launch call and removed if the call throws, so
                // activity.d is left as it was and the original exception propagates.
                arrayList.add(str);
                try {
                    activity.b(iIntValue, contract, obj);
                    return;
                } catch (Exception e) {
                    arrayList.remove(str);
                    throw e;
                }
            default:
                m_2 activity2 = this.activity;
                LinkedHashMap map2 = activity2.b;
                String str2 = this.key;
                Object requestCode2 = map2.get(str2);
                q0.b_2 contract2 = this.contract;
                if (requestCode2 == null) {
                    throw new IllegalStateException(("Attempting to launch an unregistered ActivityResultLauncher with contract " + contract2 + " and input " + obj + ". You must ensure the ActivityResultLauncher is registered before calling launch().").toString());
                }
                int iIntValue2 = ((Number) requestCode2).intValue();
                ArrayList arrayList2 = activity2.d;
                arrayList2.add(str2);
                try {
                    activity2.b(iIntValue2, contract2, obj);
                    return;
                } catch (Exception e2) {
                    arrayList2.remove(str2);
                    throw e2;
                }
        }
    }
}
