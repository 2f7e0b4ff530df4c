// Stands in for AndroidX's activity result contract: makes the intent to launch and parses the result.
package q0;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class b_2 {
    public abstract Intent createIntent(Context context, Object input);

    public abstract Object H(Intent intent, int resultCode);

    // The parcelable stored under key, or null when there is none.
    public static Object v(String key, Bundle bundle) {
        return bundle == null ? null : bundle.getParcelable(key);
    }
}
