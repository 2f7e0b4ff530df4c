// Stands in for AndroidX's auto-scroll helper of a ListView.
package scroll;

import android.view.View;
import android.widget.ListView;

public final class AutoScrollState{
public boolean animating;
public boolean needsReset;
public boolean needsCancel;
public final ScrollAnimation animation=new ScrollAnimation();
public final View target;
public final ListView list;
public AutoScrollState(ListView list){
this.list=list;
this.target=list;
}
// Whether the list can still scroll the way deltaScale points.
public boolean canScroll(){
return list.canScrollList((int)Math.signum(animation.deltaScale));
}
}
