/*
 * Carries an IntentSender with an optional fill-in Intent and the flag mask and values to apply.
 * It writes them to a Parcel in field order: sender, fill-in intent, mask, values.
 */
package app.result;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class IntentSenderRequest implements Parcelable {

    public final Intent fillInIntent;
    public final int flagsMask;
    public final int flagsValues;
    public final IntentSender intentSender;

    public IntentSenderRequest(IntentSender intentSender, Intent intent, int flagsMask, int flagsValues) {
        this.intentSender = intentSender;
        this.fillInIntent = intent;
        this.flagsMask = flagsMask;
        this.flagsValues = flagsValues;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "dest");
        // writeParcelable records each object's class, or a null marker, so a null fillInIntent
        // still writes cleanly.
        parcel.writeParcelable(this.intentSender, flags);
        parcel.writeParcelable(this.fillInIntent, flags);
        parcel.writeInt(this.flagsMask);
        parcel.writeInt(this.flagsValues);
    }

    public static final Parcelable.Creator<IntentSenderRequest> CREATOR = new ParcelableCreator(8);
}
