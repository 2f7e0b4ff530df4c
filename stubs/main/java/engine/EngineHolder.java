// Stands in for Cordova's holder of its web view engine.
package engine;

public final class EngineHolder{
public final Object engine;
public EngineHolder(Object engine){
this.engine=engine;
}
}
