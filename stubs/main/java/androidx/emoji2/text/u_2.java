// Stands in for AppCompat's wrapper of an app's framework action mode callback.
package androidx.emoji2.text;

import action.ActionModeWrapper;
import action.SupportActionMode;
import android.content.Context;
import android.view.ActionMode;
import androidx.collection.SimpleArrayMap;

public final class u_2{
public final ActionMode.Callback a;
public final Context b;
// menu model to its framework Menu
public final SimpleArrayMap d=new SimpleArrayMap();
private final SimpleArrayMap modes=new SimpleArrayMap();
public u_2(Context context,ActionMode.Callback callback){
b=context;
a=callback;
}
// The same wrapper for the same support mode.
public ActionModeWrapper c(SupportActionMode mode){
ActionModeWrapper wrapper=(ActionModeWrapper)modes.get(mode);
if(wrapper==null){
wrapper=new ActionModeWrapper(b,mode);
modes.put(mode,wrapper);
}
return wrapper;
}
}
