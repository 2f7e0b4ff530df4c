/*
 * Runnable that performs one of several deferred actions chosen by kind, with target and argument
 * as that action's inputs: handing a typeface or value to a callback, reporting a Cordova load
 * timeout, flushing queued JavaScript into a WebView, syncing network state, updating or
 * unregistering activity callbacks, or stopping an activity through reflection. Both constructors
 * only store fields, and run casts them per case, so a kind paired with the wrong types throws
 * ClassCastException.
 */
package app.webupdate;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;

import widget.FontCallback;

import bridge.JsMessageQueue;

import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue$EvalBridgeMode;
import org.apache.cordova.NativeToJsMessageQueue$LoadUrlBridgeMode;
import org.apache.cordova.NativeToJsMessageQueue$OnlineEventsBridgeMode;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionRunnable implements Runnable{
public final int kind;
public final Object target;
public final Object argument;
public ActionRunnable(Object target,int kind,Object argument){
this.kind=kind;
this.target=target;
this.argument=argument;
}
/**
 * Takes argument first; the flag is not stored, so it acts like the other constructor with
 * reordered parameters.
 */
public ActionRunnable(Object argument,Object target,int kind,boolean flag){
this.kind=kind;
this.argument=argument;
this.target=target;
}
@Override
public final void run(){
Object obj=target;
Object obj2=argument;
switch(kind){
case 0:
final fonts.CallbackHolder holder=(fonts.CallbackHolder)obj;
final FontCallback fontCallback=(FontCallback)holder.callback;
// A holder with no callback drops the typeface silently.
if(fontCallback!=null){
fontCallback.onFontRetrieved((Typeface)obj2);
}
break;
case 1:
final ValueCallback valueCallback=(ValueCallback)obj;
valueCallback.accept(obj2);
break;
case 2:
final CordovaWebViewImpl cordovaWebView=(CordovaWebViewImpl)obj2;
cordovaWebView.stopLoading();
Log.e("CordovaWebViewImpl","CordovaWebView: TIMEOUT ERROR!");
// Reports the timeout like a WebView connection error, carrying the URL passed as target.
final JSONObject error=new JSONObject();
try{
error.put("errorCode",WebViewClient.ERROR_CONNECT);
error.put("description","The connection to the server was unsuccessful.");
error.put("url",obj);
}catch(JSONException ex){}
cordovaWebView.a.k("onReceivedError",error);
break;
case 3:
final JsMessageQueue jsMessageQueue=(JsMessageQueue)obj;
// A null script means nothing is pending, so nothing is evaluated.
final String script=jsMessageQueue.popAsJavascript();
if(script!=null){
((NativeToJsMessageQueue$EvalBridgeMode)obj2).a.evaluateJavascript(script,null);
}
break;
case 4:
final JsMessageQueue urlQueue=(JsMessageQueue)obj;
final String urlScript=urlQueue.popAsJavascript();
if(urlScript!=null){
final WebView webView=((NativeToJsMessageQueue$LoadUrlBridgeMode)obj2).a;
final StringBuilder url=new StringBuilder();
url.append("javascript:");
url.append(urlScript);
webView.loadUrl(url.toString());
}
break;
case 5:
// Runs only when messages are waiting; mode.c is cleared and the WebView gets the current value of
// mode.b.
if(!((JsMessageQueue)obj).queue.isEmpty()){
final NativeToJsMessageQueue$OnlineEventsBridgeMode mode=(NativeToJsMessageQueue$OnlineEventsBridgeMode)obj2;
mode.c=false;
final boolean networkAvailable=mode.b;
final WebView engineView=((SystemWebViewEngine)((engine.EngineHolder)mode.a).engine).a;
if(engineView!=null){
engineView.setNetworkAvailable(networkAvailable);
}
}
break;
case 6:
((recreation.ActivityCallbacks)obj).activity=obj2;
break;
case 7:
((Application)obj).unregisterActivityLifecycleCallbacks((recreation.ActivityCallbacks)obj2);
break;
default:
try{
final Method withReason=recreation.ActivityRecreator.performStopWithReason;
// Any kind outside 0 to 7 lands here; the variant taking a reason string is preferred, with
// performStop as the fallback.
if(withReason!=null){
withReason.invoke(obj,obj2,Boolean.FALSE,"AppCompat recreation");
return;
}
recreation.ActivityRecreator.performStop.invoke(obj,obj2,Boolean.FALSE);
}
catch(RuntimeException ex2){
// Only a plain RuntimeException whose message starts with Unable to stop is rethrown; subclasses
// and other throwables are logged and swallowed.
if(ex2.getClass()==RuntimeException.class&&ex2.getMessage()!=null&&ex2.getMessage().startsWith("Unable to stop")){
throw ex2;
}
}
catch(Throwable t){
Log.e("ActivityRecreator","Exception while invoking performStopActivity",t);
}
break;
}
}
}
