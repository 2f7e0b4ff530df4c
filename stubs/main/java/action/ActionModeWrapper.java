// Stands in for AppCompat's framework ActionMode over a support action mode.
package action;

import android.content.Context;
import com.android.internal.view.StandaloneActionMode;
import com.android.internal.widget.ActionBarContextView;

public final class ActionModeWrapper extends StandaloneActionMode{
public final SupportActionMode mode;
public ActionModeWrapper(Context context,SupportActionMode mode){
super(context,new ActionBarContextView(context),null,false);
this.mode=mode;
}
}
