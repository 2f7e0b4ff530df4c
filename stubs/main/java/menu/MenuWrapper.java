// Stands in for AppCompat's framework Menu over its own menu.
package menu;

import android.content.Context;
import com.android.internal.view.menu.MenuBuilder;

public final class MenuWrapper extends MenuBuilder{
public final MenuModel model;
public MenuWrapper(Context context,MenuModel model){
super(context);
this.model=model;
}
}
