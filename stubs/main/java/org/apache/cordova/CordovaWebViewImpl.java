// Stands in for Cordova's web view: a WebView and the plugins it posts to.
package org.apache.cordova;

import android.webkit.WebView;

public final class CordovaWebViewImpl{
public final PluginManager a=new PluginManager();
public final WebView webView;
public CordovaWebViewImpl(WebView webView){
this.webView=webView;
}
public void stopLoading(){
webView.stopLoading();
}
}
