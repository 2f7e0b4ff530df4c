/*
 * Rebuilds the two app.result parcelables from a Parcel; the kind fixed at construction decides
 * which type both createFromParcel and newArray produce.
 */
package app.result;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads the app.result parcelables back: kind 7 an ActivityResult, kind 8 an IntentSenderRequest,
 * each in the order its writeToParcel writes.
 */
public final class ParcelableCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        if (this.kind == 7) {
            int resultCode = parcel.readInt();
            // The 0/1 flag tells whether an intent follows.
            Intent intent = parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel);
            return new ActivityResult(intent, resultCode);
        }
        // Every kind other than 7 falls through to here and is read as an IntentSenderRequest; the
        // reads must keep the writer's order, since a Parcel carries no field names.
        IntentSender intentSender = parcel.readParcelable(IntentSender.class.getClassLoader());
        Intent fillInIntent = parcel.readParcelable(Intent.class.getClassLoader());
        int flagsMask = parcel.readInt();
        int flagsValues = parcel.readInt();
        return new IntentSenderRequest(intentSender, fillInIntent, flagsMask, flagsValues);
    }

    @Override
    public final Object[] newArray(int size) {
        // Must agree with createFromParcel: kind 7 gives ActivityResult arrays, any other kind
        // IntentSenderRequest arrays.
        return this.kind == 7 ? new ActivityResult[size] : new IntentSenderRequest[size];
    }
}
