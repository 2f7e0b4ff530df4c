/*
 * Holds the result code and optional Intent that an activity returned, formats them for logging,
 * and writes them into a Parcel.
 */
package app.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityResult implements Parcelable {
    public static final Parcelable.Creator<ActivityResult> CREATOR = new ParcelableCreator(7);
    public final Intent data;
    public final int resultCode;

    public ActivityResult(Intent intent, int resultCode) {
        this.resultCode = resultCode;
        this.data = intent;
    }

    public final int describeContents() {
        return 0;
    }

    public final String toString() {
        int code = this.resultCode;
        // Any code other than RESULT_OK and RESULT_CANCELED prints as its plain number.
        String str = code != Activity.RESULT_OK ? code != Activity.RESULT_CANCELED ? String.valueOf(code) : "RESULT_CANCELED" : "RESULT_OK";
        StringBuilder sb = new StringBuilder("ActivityResult{resultCode=");
        sb.append(str);
        sb.append(", data=");
        sb.append(this.data);
        sb.append('}');
        return sb.toString();
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        parcel.writeInt(this.resultCode);
        Intent intent = this.data;
        // A 0 or 1 presence flag comes before the intent so a reader can tell whether intent bytes
        // follow. A null data writes only the code and 0.
        parcel.writeInt(intent == null ? 0 : 1);
        if (intent != null) {
            intent.writeToParcel(parcel, flags);
        }
    }
}
