// Stands in for AndroidX emoji2's spannable copy of the text being processed.
package androidx.emoji2.text;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

public final class A_2 extends SpannableStringBuilder{
public A_2(Spannable text){
super(text);
}
}
