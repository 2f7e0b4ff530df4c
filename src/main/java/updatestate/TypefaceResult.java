/*
 * Immutable pair of a status code and typeface, read by UpdateStateStore.onTypefaceResult to pick
 * which runnable it posts.
 */
package updatestate;

import android.graphics.Typeface;

/** A font request's outcome: status 0 means the typeface was found. */
public final class TypefaceResult{
public final int status;
public final Typeface typeface;
public TypefaceResult(int status,Typeface typeface){
this.status=status;
this.typeface=typeface;
}
}
