// Stands in for AppCompat's toolbar; a is its menu view.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * AppCompat's Toolbar extends ViewGroup, not FrameLayout.
 */
public final class Toolbar extends FrameLayout{
public ActionMenuView a;
public Toolbar(Context context){
super(context);
}
}
