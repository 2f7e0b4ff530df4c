// Stands in for AppCompat's animated drawable container: animate steps its animation one frame.
package drawables;

import android.graphics.drawable.ColorDrawable;

public final class AnimatedDrawable extends ColorDrawable{
public int frame;
public void animate(boolean schedule){
frame++;
}
}
