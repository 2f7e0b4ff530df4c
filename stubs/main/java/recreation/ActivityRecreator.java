// Stands in for AppCompat's activity recreator: ActivityThread's stop methods, null where absent.
package recreation;

import android.os.IBinder;
import java.lang.reflect.Method;

public final class ActivityRecreator{
public static Method performStopWithReason=find(IBinder.class,boolean.class,String.class);
public static Method performStop=find(IBinder.class,boolean.class);
private static Method find(Class<?>... parameters){
try{
Method method=Class.forName("android.app.ActivityThread").getDeclaredMethod("performStopActivity",parameters);
method.setAccessible(true);
return method;
}catch(Throwable t){
return null;
}
}
}
