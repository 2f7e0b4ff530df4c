/*
 * Adapts a Handler to Executor: execute only posts the task, so it runs later on the handler's
 * thread, not inline.
 */
package updatestate;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Runs each task on the thread of the Handler it was made with. */
public final class CallbackExecutor implements Executor{
public final Handler handler;
public CallbackExecutor(Handler handler){
this.handler=handler;
}
@Override
public void execute(Runnable task){
handler.post(task);
}
}
