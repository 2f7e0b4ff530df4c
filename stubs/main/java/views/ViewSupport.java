// Stands in for AndroidX's view helpers: one animator per view.
package views;

import android.view.View;
import java.util.WeakHashMap;

public final class ViewSupport{
public static final WeakHashMap<View,ViewAnimator> animators=new WeakHashMap<>();
public static ViewAnimator animate(View view){
ViewAnimator animator=animators.get(view);
if(animator==null){
animator=new ViewAnimator(view);
animators.put(view,animator);
}
return animator;
}
}
