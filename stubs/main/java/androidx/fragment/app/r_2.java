// Stands in for AndroidX's fragment manager: h runs the pending fragment work.
package androidx.fragment.app;

import java.util.ArrayList;

public final class r_2{
public final ArrayList<Runnable> pending=new ArrayList<>();
public boolean h(boolean allowStateLoss){
boolean ran=!pending.isEmpty();
while(!pending.isEmpty()){
pending.remove(0).run();
}
return ran;
}
}
