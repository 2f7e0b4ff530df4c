// Stands in for Cordova's system WebView engine: its WebView.
package org.apache.cordova.engine;

import android.webkit.WebView;

public final class SystemWebViewEngine{
public final WebView a;
public SystemWebViewEngine(WebView a){
this.a=a;
}
}
