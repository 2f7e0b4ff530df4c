// Stands in for AndroidX's view property animator, over the view's own animator.
package views;

import android.animation.Animator;
import android.view.View;
import java.lang.ref.WeakReference;

public class ViewAnimator{
public final WeakReference<View> a;
public ViewAnimator(View view){
a=new WeakReference<>(view);
}
/**
 * Returns nothing, so calls can't chain as with AndroidX's ViewPropertyAnimatorCompat.
 */
public void alpha(float value){
View view=a.get();
if(view!=null){
view.animate().alpha(value);
}
}
public void cancel(){
View view=a.get();
if(view!=null){
view.animate().cancel();
}
}
public void setDuration(long duration){
View view=a.get();
if(view!=null){
view.animate().setDuration(duration);
}
}
public void setListener(Animator.AnimatorListener listener){
View view=a.get();
if(view!=null){
view.animate().setListener(listener);
}
}
}
