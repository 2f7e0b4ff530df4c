// Stands in for AppCompat's animator listeners; kind 2 ends the fade-out of an action mode.
package ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import updatestate.UpdateStateStore;

public final class AnimatorCallbacks extends AnimatorListenerAdapter{
public final int kind;
public final Object owner;
public AnimatorCallbacks(int kind,Object owner){
this.kind=kind;
this.owner=owner;
}
@Override
public void onAnimationEnd(Animator animator){
if(kind==2){
CompatDelegate delegate=(CompatDelegate)((UpdateStateStore)owner).state;
delegate.actionModeView.setVisibility(View.GONE);
if(delegate.actionModePopup!=null){
delegate.actionModePopup.dismiss();
}
// Unlike AppCompat, no killMode call or insets request happens here.
delegate.fadeAnimator.setListener(null);
delegate.fadeAnimator=null;
}
}
}
