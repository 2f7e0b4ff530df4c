// Stands in for Cordova's LoadUrlBridgeMode of its message queue: the WebView it sends to.
package org.apache.cordova;

import android.webkit.WebView;

public final class NativeToJsMessageQueue$LoadUrlBridgeMode{
public final WebView a;
public NativeToJsMessageQueue$LoadUrlBridgeMode(WebView a){
this.a=a;
}
}
