// Stands in for AppCompat's menu view; t is its overflow presenter.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

public final class ActionMenuView extends LinearLayout{
public widget.OverflowPresenter t;
public ActionMenuView(Context context){
super(context);
}
}
