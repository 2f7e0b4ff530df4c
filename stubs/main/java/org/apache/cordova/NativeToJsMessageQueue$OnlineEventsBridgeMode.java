// Stands in for Cordova's OnlineEventsBridgeMode: the engine holder, the online flag, and whether
// the next flush is ignored.
package org.apache.cordova;

public final class NativeToJsMessageQueue$OnlineEventsBridgeMode{
public final Object a;
public boolean b;
public boolean c;
public NativeToJsMessageQueue$OnlineEventsBridgeMode(Object a){
this.a=a;
}
}
