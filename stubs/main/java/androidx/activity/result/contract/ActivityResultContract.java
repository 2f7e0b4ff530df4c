// Stands in for AndroidX's activity result contract: makes the intent to launch and parses the result.
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class ActivityResultContract {
    public abstract Intent createIntent(Context context, Object input);

    /**
     * AndroidX's parseResult takes the result code first, then the intent; this stub swaps them.
     */
    public abstract Object parseResult(Intent intent, int resultCode);

    // The parcelable stored under key, or null when there is none.
    public static Object getParcelable(String key, Bundle bundle) {
        return bundle == null ? null : bundle.getParcelable(key);
    }
}
