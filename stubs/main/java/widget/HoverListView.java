// Stands in for AppCompat's drop-down list view, whose hover state is re-resolved.
package widget;

import android.content.Context;
import android.widget.ListView;

public class HoverListView extends ListView{
public Object hoverResolver;
public HoverListView(Context context){
super(context);
}
@Override
public void drawableStateChanged(){
super.drawableStateChanged();
}
}
