// Stands in for Cordova's EvalBridgeMode of its message queue: the WebView it sends to.
package org.apache.cordova;

import android.webkit.WebView;

public final class NativeToJsMessageQueue$EvalBridgeMode{
public final WebView a;
public NativeToJsMessageQueue$EvalBridgeMode(WebView a){
this.a=a;
}
}
