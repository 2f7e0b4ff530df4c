// Stands in for AndroidX emoji2's spannable copy of the text being processed.
package androidx.emoji2.text;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

public final class UnprecomputeTextOnModificationSpannable extends SpannableStringBuilder{
public UnprecomputeTextOnModificationSpannable(Spannable text){
// Copies the text; emoji2's class wraps the given Spannable itself.
super(text);
}
}
