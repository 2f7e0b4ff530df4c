// Stands in for AppCompat's overflow presenter: its overflow menu pops up from the anchor.
package widget;

import android.view.View;
import android.widget.PopupMenu;

public final class OverflowPresenter{
public final PopupMenu popup;
public OverflowPresenter(View anchor){
popup=new PopupMenu(anchor.getContext(),anchor);
}
public boolean showOverflowMenu(){
popup.show();
// Always true here; AppCompat's can return false.
return true;
}
}
