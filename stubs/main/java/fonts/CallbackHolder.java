// Stands in for AndroidX's holder of a font request's callback.
package fonts;

public final class CallbackHolder{
public final Object callback;
public CallbackHolder(Object callback){
this.callback=callback;
}
}
