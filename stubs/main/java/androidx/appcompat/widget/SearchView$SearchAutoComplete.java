// Stands in for AppCompat's search text field; f marks a soft input request that is pending.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.AutoCompleteTextView;

public final class SearchView$SearchAutoComplete extends AutoCompleteTextView{
public boolean f;
public SearchView$SearchAutoComplete(Context context){
super(context);
}
}
