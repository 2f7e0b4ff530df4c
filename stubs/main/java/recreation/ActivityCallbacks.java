// Stands in for AppCompat's recreation lifecycle callbacks: they hold the activity being recreated.
package recreation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks{
public Object activity;
/**
 * Every callback is empty here; AppCompat's track the recorded activity's pause and destruction.
 */
@Override public void onActivityCreated(Activity activity,Bundle state){}
@Override public void onActivityStarted(Activity activity){}
@Override public void onActivityResumed(Activity activity){}
@Override public void onActivityPaused(Activity activity){}
@Override public void onActivityStopped(Activity activity){}
@Override public void onActivitySaveInstanceState(Activity activity,Bundle state){}
@Override public void onActivityDestroyed(Activity activity){}
}
