/*
 * Runnable that performs one UI follow-up chosen by kind: reporting a font failure with status,
 * stepping list auto-scroll frame by frame, animating a drawable, clearing a list's hover state,
 * showing the keyboard or the toolbar overflow menu, or resetting a Cordova online-events bridge
 * to network available. Auto-scroll keeps going by reposting this same instance on the target view
 * until its animation ends.
 */
package app.webupdate;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;

import widget.HoverListView;

import org.apache.cordova.NativeToJsMessageQueue$OnlineEventsBridgeMode;
import org.apache.cordova.engine.SystemWebViewEngine;

public final class ViewRunnable implements Runnable{
public final int kind;
public final Object target;
public int status;
public ViewRunnable(int kind,Object target){
this.kind=kind;
this.target=target;
}
/**
 * Builds the font-failure case; status carries the code passed to onFontRetrievalFailed.
 */
public ViewRunnable(fonts.CallbackHolder obj,int i){
kind=0;
target=obj;
status=i;
}
@Override
public final void run(){
Object obj=target;
switch(kind){
case 0:
final Object callback=((fonts.CallbackHolder)obj).callback;
if(callback!=null){
((widget.FontCallback)callback).onFontRetrievalFailed(status);
}
break;
case 1:
final scroll.AutoScrollState autoScrollState=(scroll.AutoScrollState)obj;
if(autoScrollState.animating){
// Restarts the clock: start and last time become now, and a stopTime of -1 counts as no stop
// requested in the check below.
if(autoScrollState.needsReset){
autoScrollState.needsReset=false;
final scroll.ScrollAnimation animation=autoScrollState.animation;
final long currentAnimationTimeMillis=AnimationUtils.currentAnimationTimeMillis();
animation.startTime=currentAnimationTimeMillis;
animation.stopTime=-1L;
animation.lastTime=currentAnimationTimeMillis;
animation.stopValue=0.5f;
}
// Continues while no stop time is set, or its ramp-down has not yet elapsed, and the list can
// still scroll; otherwise animating is cleared and no further frame is posted.
if((autoScrollState.animation.stopTime<=0L||AnimationUtils.currentAnimationTimeMillis()<=autoScrollState.animation.stopTime+autoScrollState.animation.rampDownDuration)&&autoScrollState.canScroll()){
if(autoScrollState.needsCancel){
autoScrollState.needsCancel=false;
final long uptimeMillis=SystemClock.uptimeMillis();
// ACTION_CANCEL is sent once so the target abandons its current touch gesture before
// auto-scroll moves the list.
final MotionEvent obtain=MotionEvent.obtain(uptimeMillis,uptimeMillis,MotionEvent.ACTION_CANCEL,0.0f,0.0f,0);
autoScrollState.target.onTouchEvent(obtain);
obtain.recycle();
}
final scroll.ScrollAnimation scrollAnimation=autoScrollState.animation;
// A lastTime of zero means timing was never started, so there is no elapsed time to measure.
if(scrollAnimation.lastTime==0L){
throw new RuntimeException("Cannot compute scroll delta before calling start()");
}
final long currentAnimationTimeMillis2=AnimationUtils.currentAnimationTimeMillis();
final float value=scrollAnimation.valueAt(currentAnimationTimeMillis2);
final long elapsed=currentAnimationTimeMillis2-scrollAnimation.lastTime;
scrollAnimation.lastTime=currentAnimationTimeMillis2;
// The factor 4v-4v² peaks at v 0.5, where 16 ms elapsed with deltaScale 2 scrolls 16*1*2 = 32
// pixels; at v 0 or 1 it scrolls nothing.
autoScrollState.list.scrollListBy((int)(elapsed*(value*4.0f+-4.0f*value*value)*scrollAnimation.deltaScale));
final View view = autoScrollState.target;
view.postOnAnimation(this);
}
else{
autoScrollState.animating=false;
}
}
break;
case 2:
((androidx.fragment.app.r_2)obj).h(true);
break;
case 3:
final drawables.AnimatedDrawable animatedDrawable=(drawables.AnimatedDrawable)obj;
animatedDrawable.animate(true);
animatedDrawable.invalidateSelf();
break;
case 4:
final HoverListView listView=(HoverListView)obj;
listView.hoverResolver=null;
listView.drawableStateChanged();
break;
case 5:
final SearchView$SearchAutoComplete complete=(SearchView$SearchAutoComplete)obj;
// Shows the keyboard only while f is set, then clears f so later runs do nothing.
if (complete.f) {
((InputMethodManager)complete.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(complete, 0);
complete.f = false;
}
break;
case 6:
final ActionMenuView menuView=((Toolbar)obj).a;
// If either the menu view or its presenter is absent, nothing is shown.
if (menuView != null) {
final widget.OverflowPresenter presenter=menuView.t;
if (presenter != null) {
presenter.showOverflowMenu();
}
}
break;
default:
final NativeToJsMessageQueue$OnlineEventsBridgeMode mode=(NativeToJsMessageQueue$OnlineEventsBridgeMode)obj;
// Sets b false and c true, then forces the WebView online when the engine has one.
mode.b=false;
mode.c=true;
final WebView webView=((SystemWebViewEngine)((engine.EngineHolder)mode.a).engine).a;
if(webView!=null){
webView.setNetworkAvailable(true);
break;
}
break;
}
}
}
